/* Stand-in for the Umeng social SDK 4.x (com.umeng.socialize, not served by any registry): the entity of one share service, named by its descriptor. */
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
