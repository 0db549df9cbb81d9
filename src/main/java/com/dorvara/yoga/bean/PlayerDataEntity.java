/*
 * Gathers playback data for one practice id as lists of survey entries, audio resources and video
 * resources. PlayerAudio and PlayerVideo are nested static Serializable classes that each describe
 * a single resource by URL, unique id, type and order. PlayerVideo adds a duration, an action
 * name, image URLs and slide timing. Every field is package-private with plain accessors, so the
 * lists stay null until set.
 */
package com.dorvara.yoga.bean;

import java.io.Serializable;
import java.util.List;

public class PlayerDataEntity implements Serializable{

    int                   PracticeId;

    List<PracticeSurvey>  survey;
    List<PlayerAudio>     audio;
    /**
     * Each video element carries its own DataId, separate from the PracticeId held here.
     */
    List<PlayerVideo>     video;

    public List<PracticeSurvey> getSurvey() {
        return survey;
    }

    public void setSurvey(List<PracticeSurvey> survey) {
        this.survey = survey;
    }

    public List<PlayerAudio> getAudio() {
        return audio;
    }

    public void setAudio(List<PlayerAudio> audio) {
        this.audio = audio;
    }

    public int getPracticeId() {
        return PracticeId;
    }

    public void setPracticeId(int practiceId) {
        PracticeId = practiceId;
    }

    public List<PlayerVideo> getVideo() {
        return video;
    }

    public void setVideo(List<PlayerVideo> video) {
        this.video = video;
    }

    @Override
    public String toString() {
        // Prints the lists in the order video, audio, survey, the reverse of their declaration
        // order.
        return "PlayerDataEntity [PracticeId=" + PracticeId + ", video=" + video + ", audio=" + audio + ", survey=" +
                survey + "]";
    }

    /**
     * Describes one audio resource; the outer audio list holds these.
     */
    public static class PlayerAudio implements Serializable {

        String  Url;
        int     OnlyId;
        int     Type;
        int     Order;
        /**
         * Boxed, so it can be null as well as true or false. getIsPrimary passes that on, and
         * unboxing a null result into boolean throws NullPointerException.
         */
        Boolean IsPrimary;

        public int getOrder() {
            return Order;
        }

        public void setOrder(int order) {
            Order = order;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public int getOnlyId() {
            return OnlyId;
        }

        public void setOnlyId(int onlyId) {
            OnlyId = onlyId;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public Boolean getIsPrimary() {
            return IsPrimary;
        }

        public void setIsPrimary(Boolean isPrimary) {
            IsPrimary = isPrimary;
        }

        @Override
        public String toString() {
            return "PlayerAudio [Url=" + Url + ", OnlyId=" + OnlyId + ", Type=" + Type + ", Order=" + Order +
                    ", IsPrimary="
                    + IsPrimary + "]";
        }
    }

    /**
     * Describes one video resource or slide. Duration is a primitive long that defaults to 0,
     * while startTime and endTime are boxed Longs that stay null until set.
     */
    public static class PlayerVideo implements Serializable {

        /**
         * Declared first but printed after DataId in toString.
         */
        String ActionName;

        /**
         * 资源URL
         */
        String Url;

        /**
         * 资源唯一标识
         */
        int    OnlyId;

        /**
         * 资源类型 0:视频1：音频
         */
        int Type;
        /**
         * 资源顺序
         */
        int Order;
        /**
         * 时长，毫秒级
         */
        long Duration;
        /**
         * 课程主键ID
         */
        int DataId;

        /**
         * 图片路径
         */
        List<String> ActionUrls;

        // 是否还是前面的幻灯片，如果是这个幻灯片课程请忽略后面的所有属性
        Boolean      isFrame;
        // 开始的时间索引，毫秒
        Long         startTime;
        // 结束播放时间，毫秒
        Long         endTime;

        public List<String> getActionUrls() {
            return ActionUrls;
        }

        public void setActionUrls(List<String> actionUrls) {
            ActionUrls = actionUrls;
        }

        public int getDataId() {
            return DataId;
        }

        /**
         * The parameter shares the field's name, so this. is needed; without it the assignment
         * would only overwrite the parameter.
         */
        public void setDataId(int DataId) {
            this.DataId = DataId;
        }

        public String getActionName() {
            return ActionName;
        }

        public void setActionName(String actionName) {
            ActionName = actionName;
        }

        /**
         * Returns the boxed value, which is null until setIsFrame runs; Boolean.TRUE.equals tests
         * it without risking an unboxing NullPointerException.
         */
        public Boolean getIsFrame() {
            return isFrame;
        }

        public void setIsFrame(Boolean frame) {
            isFrame = frame;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

        public int getOnlyId() {
            return OnlyId;
        }

        public void setOnlyId(int onlyId) {
            OnlyId = onlyId;
        }

        public int getType() {
            return Type;
        }

        public void setType(int type) {
            Type = type;
        }

        public int getOrder() {
            return Order;
        }

        public void setOrder(int order) {
            Order = order;
        }

        /**
         * Primitive, so an unset duration reads 0, not null, and cannot be told apart from a real
         * zero.
         */
        public long getDuration() {
            return Duration;
        }

        public void setDuration(long duration) {
            Duration = duration;
        }

        /**
         * Null until set, unlike getDuration, which returns 0; unboxing a null result throws
         * NullPointerException.
         */
        public Long getStartTime() {
            return startTime;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        public Long getEndTime() {
            return endTime;
        }

        public void setEndTime(Long endTime) {
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            // Uses braces and quotes Url and ActionName, a different layout from PlayerAudio's
            // bracket style; ActionUrls prints through the list's toString.
            return "PlayerVideo{" +
                    "Url='" + Url + '\'' +
                    ", OnlyId=" + OnlyId +
                    ", Type=" + Type +
                    ", Order=" + Order +
                    ", Duration=" + Duration +
                    ", DataId=" + DataId +
                    ", ActionName='" + ActionName + '\'' +
                    ", ActionUrls=" + ActionUrls +
                    ", isFrame=" + isFrame +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    '}';
        }


    }
}
