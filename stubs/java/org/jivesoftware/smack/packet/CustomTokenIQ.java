// Stand-in for the app's patched Smack (org.jivesoftware.smack.packet) : CustomTokenIQ, asks the chat server for a Qiniu upload key and token.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * The request names the local message (uuid) and the chat group; the server answers
 * <query xmlns="ituandui:iq:chat" key=".." grp="..">token</query>, which NetServiceManager.parseIQ
 * reads into a new CustomTokenIQ.
 */
public class CustomTokenIQ extends IQ {

    private String uuid;
    private String grpId;
    private String msgId;
    private String grp;
    private String key;
    private String token;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setGrpId(String grpId) {
        this.grpId = grpId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getGrp() {
        return grp;
    }

    public void setGrp(String grp) {
        this.grp = grp;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder("<query xmlns=\"ituandui:iq:chat\"");
        if (uuid != null) {
            buf.append(" uuid=\"").append(StringUtils.escapeForXML(uuid)).append("\"");
        }
        if (grpId != null) {
            buf.append(" grp=\"").append(StringUtils.escapeForXML(grpId)).append("\"");
        }
        return buf.append("/>").toString();
    }
}
