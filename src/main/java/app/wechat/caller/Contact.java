/*
 * Plain holder for a caller's avatar resource ids and name.
 */
package app.wechat.caller;

public class Contact {
    public int avatarRes;
    public int bigAvatarRes;
    public String name;
}
