/* Stand-in for the Umeng social SDK 4.x (com.umeng.socialize, not served by any registry): the entity of one share service, handed to listeners. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
