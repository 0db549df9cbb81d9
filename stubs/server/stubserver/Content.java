/* Part of the stand-in for the app's backend server, which can't be had (see StubServer): its content. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The server's content (courses, action library, daily articles, culture series) in the JSON
 * shapes the app's parsers read, kept as synced sections: every change is stamped with a log id,
 * and a sync from a cursor returns the rows and deletions after it. Media files are tiny generated
 * placeholders put into the server's file map; all URLs point at the server itself.
 */
final class Content {
	static final String PRACTICE = "Practice", PRACTICE_TYPE = "PracticeType", PRACTICE_PIC = "PracticePic",
			ACTION = "Action", ACTION_PIC = "ActionPic", EFFECT = "Effect", POSE = "Pose",
			ACTION_GROUP = "ActionGroup", ARTICLE = "Article", CULTURE = "Culture", CULTURE_SERIES = "CultureSeries";

	/** One synced table: rows by key, each with the log id of its last change, and deleted keys. */
	static final class Section<K> {
		final Map<K, JSONObject> rows = new LinkedHashMap<>();
		private final Map<K, Integer> rowLog = new HashMap<>();
		private final Map<K, Integer> deletedLog = new LinkedHashMap<>();

		/** Adds or changes a row under log id at. */
		void put(K key, JSONObject row, int at) {
			rows.put(key, row);
			rowLog.put(key, at);
			deletedLog.remove(key);
		}

		/** Removes a row under log id at; false when there is none. */
		boolean delete(K key, int at) {
			if (rows.remove(key) == null) {
				return false;
			}
			rowLog.remove(key);
			deletedLog.put(key, at);
			return true;
		}

		/** {MaxLogId, NeedDeletedIds, Data} of what changed after cursor; MaxLogId never goes below it. */
		JSONObject since(int cursor) {
			int max = cursor;
			JSONArray data = new JSONArray();
			for (Map.Entry<K, JSONObject> e : rows.entrySet()) {
				int at = rowLog.get(e.getKey());
				if (at > cursor) {
					data.add(e.getValue());
					max = Math.max(max, at);
				}
			}
			JSONArray deleted = new JSONArray();
			for (Map.Entry<K, Integer> e : deletedLog.entrySet()) {
				if (e.getValue() > cursor) {
					deleted.add(e.getKey());
					max = Math.max(max, e.getValue());
				}
			}
			JSONObject out = new JSONObject(true);
			out.put("MaxLogId", max);
			out.put("NeedDeletedIds", deleted);
			out.put("Data", data);
			return out;
		}
	}

	private final String files;
	private final Map<String, byte[]> fileMap;
	private final Map<String, Section<Integer>> sections = new LinkedHashMap<>();
	/** Course id to its getdetail answer. */
	private final Map<Integer, JSONObject> details = new HashMap<>();
	private int log;

	/** Builds the content; filesUrl is the server's file root ("http://127.0.0.1:port/files/"). */
	Content(String filesUrl, Map<String, byte[]> fileMap) {
		this.files = filesUrl;
		this.fileMap = fileMap;
		for (String name : new String[] { PRACTICE, PRACTICE_TYPE, PRACTICE_PIC, ACTION, ACTION_PIC, EFFECT,
				POSE, ACTION_GROUP, ARTICLE, CULTURE, CULTURE_SERIES }) {
			sections.put(name, new Section<>());
		}
		buildLibrary();
		buildCourses();
		buildArticles();
		buildCulture();
	}

	Section<Integer> section(String name) {
		Section<Integer> s = sections.get(name);
		if (s == null) {
			throw new IllegalArgumentException("no content section " + name);
		}
		return s;
	}

	JSONObject detail(int practiceId) {
		return details.get(practiceId);
	}

	/** Adds or changes a row under a new log id. */
	void put(String section, JSONObject row) {
		section(section).put(row.getIntValue("Id"), row, ++log);
	}

	/** Removes a row; the next sync past the current cursor lists its id in NeedDeletedIds. */
	boolean delete(String section, int id) {
		if (!section(section).delete(id, log + 1)) {
			return false;
		}
		log++;
		if (PRACTICE.equals(section)) {
			details.remove(id);
		}
		return true;
	}

	/** getlist answer: the three course sections, pictures limited to the sizes asked for. */
	JSONObject practiceList(int minLogId, int minCLogId, int minPicLogId, Set<Integer> picSizes) {
		JSONObject practice = section(PRACTICE).since(minLogId);
		JSONArray courses = new JSONArray();
		for (Object o : practice.getJSONArray("Data")) {
			JSONObject course = (JSONObject) ((JSONObject) o).clone();
			course.put("Pics", bySize(course.getJSONArray("Pics"), picSizes));
			courses.add(course);
		}
		practice.put("Data", courses);
		JSONObject pics = section(PRACTICE_PIC).since(minPicLogId);
		pics.put("Data", bySize(pics.getJSONArray("Data"), picSizes));
		JSONObject out = new JSONObject(true);
		out.put("Practice", practice);
		out.put("PracticeType", section(PRACTICE_TYPE).since(minCLogId));
		out.put("PracticePic", pics);
		return out;
	}

	private static JSONArray bySize(JSONArray pics, Set<Integer> sizes) {
		JSONArray out = new JSONArray();
		for (Object o : pics) {
			if (sizes.isEmpty() || sizes.contains(((JSONObject) o).getIntValue("Size"))) {
				out.add(o);
			}
		}
		return out;
	}

	/* ---------------------------------------------------------------- content */

	private static final String[] ACTIONS = { "Mountain Pose", "Downward Dog", "Cobra", "Child's Pose",
			"Tree Pose", "Warrior II" };

	/** Action library: effects, poses, six actions (ids 101-106) with pictures, two action groups. */
	private void buildLibrary() {
		String[] effects = { "Flexibility", "Strength", "Relaxation" };
		for (int i = 0; i < effects.length; i++) {
			put(EFFECT, row("Id", i + 1, "Name", effects[i], "Order", i + 1));
		}
		String[] poses = { "Standing", "Prone", "Kneeling" };
		for (int i = 0; i < poses.length; i++) {
			put(POSE, row("Id", i + 1, "Name", poses[i], "Order", i + 1));
		}
		int[] effectOf = { 3, 1, 1, 3, 2, 2 };
		int[] poseOf = { 1, 2, 2, 3, 1, 1 };
		for (int i = 0; i < ACTIONS.length; i++) {
			int id = 101 + i;
			put(ACTION, row("Id", id, "Name", ACTIONS[i], "Mark", "Key points of " + ACTIONS[i] + ".",
					"Ben", "Benefits of " + ACTIONS[i] + ".", "Xs", "How to practise " + ACTIONS[i] + ".",
					"Atten", "Cautions for " + ACTIONS[i] + ".", "Level", 1 + i % 3, "EffectId", effectOf[i],
					"PoseId", poseOf[i], "PicUrl", picture("action/" + id + ".png"), "Display", "true"));
			for (int k = 1; k <= 2; k++) {
				int picId = id * 10 + k;
				put(ACTION_PIC, row("Id", picId, "ActionId", id, "Url", picture("action/" + picId + ".png")));
			}
		}
		put(ACTION_GROUP, row("Id", 201, "Name", "Sun Salutation"));
		put(ACTION_GROUP, row("Id", 202, "Name", "Balance Flow"));
	}

	/** Three course types and three courses, each with its pictures and getdetail resources. */
	private void buildCourses() {
		String[] types = { "Beginner", "Shaping", "Relax" };
		for (int i = 0; i < types.length; i++) {
			put(PRACTICE_TYPE, row("Id", i + 1, "Name", types[i]));
		}
		course(1, "Morning Wake-up", 10f, 40, "1,3", 201, new int[] { 101, 102 }, new int[] { 104 });
		course(2, "Core Strength", 15f, 80, "2", 202, new int[] { 105, 106 }, new int[] { 103 });
		course(3, "Evening Relax", 8f, 25, "1,3", 0, new int[0], new int[] { 104, 103 });
	}

	/**
	 * One course c: list pictures (ids c*10+5 and c*10+6, sizes 5 and 6) and its detail. The
	 * detail's resource ids are c*100+n: videos 1-9, action covers 10-19, step pictures 20-39,
	 * audio tracks 51-53, summary audio 60, course picture 70, survey picture 80. Its playback tree
	 * is an optional action group (type 9) holding groupActions, then the other actions (type 2),
	 * each with one clip (type 7), then a closing still frame of 5 seconds; the last action asks
	 * the survey.
	 */
	private void course(int c, String name, float minutes, int cal, String typeIds, int groupId,
			int[] groupActions, int[] actions) {
		JSONArray pics = new JSONArray();
		for (int size = 5; size <= 6; size++) {
			int picId = c * 10 + size;
			JSONObject pic = row("Id", picId, "PracticeId", c, "Size", size, "Url",
					picture("course/" + picId + ".png"));
			pics.add(pic);
			put(PRACTICE_PIC, pic);
		}
		put(PRACTICE, row("Id", c, "Name", name, "Time", minutes, "Cal", cal, "State", 1, "TypeIds", typeIds,
				"IsUpdata", 1, "Pics", pics));

		JSONArray videos = new JSONArray(), covers = new JSONArray(), steps = new JSONArray();
		JSONArray tree = new JSONArray(), groupChildren = new JSONArray();
		int[] all = new int[groupActions.length + actions.length];
		System.arraycopy(groupActions, 0, all, 0, groupActions.length);
		System.arraycopy(actions, 0, all, groupActions.length, actions.length);
		int total = 0;
		for (int i = 0; i < all.length; i++) {
			int videoId = c * 100 + 1 + i, coverId = c * 100 + 10 + i, stepId = c * 100 + 20 + 2 * i;
			JSONObject video = media("course/" + videoId + ".mp4", videoId, 8192 + 512 * i);
			total += video.getIntValue("Size");
			videos.add(video);
			covers.add(resource(coverId, picture("course/" + coverId + ".png")));
			steps.add(resource(stepId, picture("course/" + stepId + ".png")));
			steps.add(resource(stepId + 1, picture("course/" + (stepId + 1) + ".png")));
			JSONArray clip = new JSONArray();
			clip.add(row("Type", 7, "DataId", videoId, "TargetId", videoId, "Order", 1, "Duration", 0));
			JSONObject action = row("Type", 2, "DataId", all[i], "TargetId", c * 1000 + all[i], "Order", i + 1,
					"CoverPicId", coverId, "DetailPicIds", new int[] { stepId, stepId + 1 }, "Hidden", false,
					"CanSurvey", i == all.length - 1, "Duration", 0, "Children", clip);
			(i < groupActions.length ? groupChildren : tree).add(action);
		}
		if (groupId != 0) {
			tree.add(0, row("Type", 9, "DataId", groupId, "TargetId", c * 1000 + groupId, "Order", 0,
					"CoverPicId", c * 100 + 10, "Hidden", false, "CanSurvey", false, "Duration", 0,
					"Children", groupChildren));
		}
		int stillId = c * 100 + 9;
		JSONObject still = media("course/" + stillId + ".mp4", stillId, 4096);
		total += still.getIntValue("Size");
		videos.add(still);
		tree.add(row("Type", 7, "DataId", stillId, "TargetId", stillId, "Order", all.length + 1, "Duration", 5));

		JSONArray audios = new JSONArray();
		for (int t = 1; t <= 3; t++) {
			int audioId = c * 100 + 50 + t;
			JSONObject audio = media("course/" + audioId + ".mp3", audioId, 4096 + 256 * t);
			total += audio.getIntValue("Size");
			audios.add(row("Audio", audio, "IsPrimary", t == 1, "Type", t));
		}
		JSONObject summary = media("course/" + (c * 100 + 60) + ".mp3", c * 100 + 60, 2048);
		total += summary.getIntValue("Size");
		JSONArray coursePics = new JSONArray(), surveyPics = new JSONArray();
		coursePics.add(resource(c * 100 + 70, picture("course/" + (c * 100 + 70) + ".png")));
		surveyPics.add(resource(c * 100 + 10 + all.length - 1, picture("course/" + (c * 100 + 80) + ".png")));

		details.put(c, row("Desc", name + ": a " + (int) minutes + "-minute practice of " + all.length
				+ " actions.", "TotalResourceSize", total, "SummaryAudio", summary, "Audios", audios,
				"VideoResource", videos, "PicResource", coursePics, "CoverPicResource", covers,
				"DetailPicResource", steps, "SurveyPicResource", surveyPics, "Resources", tree));
	}

	/** Three daily articles, each page served as a small HTML file. */
	private void buildArticles() {
		String[] titles = { "Breathing before you begin", "Why balance poses matter", "Resting well after practice" };
		for (int i = 0; i < titles.length; i++) {
			int id = i + 1;
			String page = "article/" + id + ".html";
			fileMap.put(page, ("<html><head><meta charset=\"utf-8\"><title>" + titles[i] + "</title></head><body><h1>"
					+ titles[i] + "</h1><p>Daily yoga article " + id + ".</p></body></html>")
					.getBytes(StandardCharsets.UTF_8));
			put(ARTICLE, row("Id", id, "Title", titles[i], "Summary", "About: " + titles[i].toLowerCase() + ".",
					"PicUrl", picture("article/" + id + ".png"), "SharePicUrl", picture("article/" + id + "s.png"),
					"ArticleUrl", files + page, "Date", "2016-07-0" + id + " 08:00:00", "Tags", "breath,daily"));
		}
	}

	/** One culture series with two episodes; each episode's VideoSources lists its video file. */
	private void buildCulture() {
		put(CULTURE_SERIES, row("Id", 1, "Title", "Roots of Yoga", "Sort", 1, "Summary",
				"Where yoga comes from, in two short talks.", "Count", 2, "TeacherId", 1, "TeacherName", "Lin Ya",
				"PicUrl", picture("culture/series1.png"), "IsNew", "true"));
		String[] titles = { "The old texts", "Yoga today" };
		for (int i = 0; i < titles.length; i++) {
			int id = i + 1;
			JSONArray sources = new JSONArray();
			sources.add(media("culture/" + id + ".mp4", id, 8192));
			put(CULTURE, row("Id", id, "CultureSeriesId", 1, "Title", titles[i], "Count", 2, "Sort", id,
					"PicUrl", picture("culture/" + id + ".png"), "Summary", "Episode " + id + ": " + titles[i] + ".",
					"VideoSources", sources));
		}
	}

	/* ---------------------------------------------------------------- helpers */

	private static JSONObject row(Object... keyValues) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < keyValues.length; i += 2) {
			o.put((String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	private static JSONObject resource(int id, String url) {
		return row("Id", id, "Url", url);
	}

	/** A placeholder media file of the given size; returns its resource {Id, Url, Size}. */
	private JSONObject media(String name, int id, int size) {
		byte[] data = new byte[size];
		byte[] head = ("stub media " + name + "\n").getBytes(StandardCharsets.US_ASCII);
		for (int i = 0; i < size; i++) {
			data[i] = i < head.length ? head[i] : (byte) (i * 31 + id);
		}
		fileMap.put(name, data);
		return row("Id", id, "Url", files + name, "Size", size);
	}

	/** A placeholder picture (a tiny one-colour PNG); returns its URL. */
	private String picture(String name) {
		BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		int rgb = name.hashCode() & 0xffffff;
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 3; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		fileMap.put(name, out.toByteArray());
		return files + name;
	}
}
