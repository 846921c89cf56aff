// Stand-in for the app's patched Smack (org.jivesoftware.smack.packet) : Message, smack 3.1.0's chat message plus the app's fields.
// It has the same name as the Message of the smack 3.1.0 jar and replaces it: this copy comes first
// on the class path. It keeps every Message member the jar's classes call (Chat, ChatManager,
// PacketParserUtils, the filters) and adds the fields the app reads and writes.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's fields (mt, name, tag, time, duration, msgId, chgrpid) travel as smack packet
 * properties, which smack's own writer puts on the wire and its parser reads back into every
 * Message it receives.
 */
public class Message extends Packet {

    public enum Type {
        normal, chat, groupchat, headline, error;

        /** normal for an unknown or missing type. */
        public static Type fromString(String name) {
            try {
                return Type.valueOf(name);
            } catch (Exception e) {
                return normal;
            }
        }
    }

    public static class Body {
        private final String language;
        private final String message;

        private Body(String language, String message) {
            this.language = language;
            this.message = message;
        }

        public String getLanguage() {
            return language;
        }

        public String getMessage() {
            return message;
        }
    }

    private Type type = Type.normal;
    private String subject;
    private String thread;
    private String language;
    /** Bodies by language; the default language stands for a body without xml:lang. */
    private final Map<String, Body> bodies = new LinkedHashMap<String, Body>();

    public Message() {
    }

    public Message(String to, Type type) {
        setTo(to);
        setType(type);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        if (type == null) {
            throw new IllegalArgumentException("Type cannot be null.");
        }
        this.type = type;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        Body body = bodies.get(parseXMLLang(null));
        return body == null ? null : body.getMessage();
    }

    public void setBody(String body) {
        if (body == null) {
            bodies.remove(parseXMLLang(null));
        } else {
            addBody(null, body);
        }
    }

    public Body addBody(String language, String body) {
        if (body == null) {
            throw new NullPointerException("Body must be specified");
        }
        Body added = new Body(parseXMLLang(language), body);
        bodies.put(added.getLanguage(), added);
        return added;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    // 应用的扩展字段：mt 消息类型 (101 文本, 102 语音, 103 图片)，name 发送者姓名，tag 本地消息标识，
    // time 发送时间，duration 语音时长；msgId、chgrpid 由服务器写入
    public String getMt() {
        return (String) getProperty("mt");
    }

    public void setMt(String mt) {
        putField("mt", mt);
    }

    public String getName() {
        return (String) getProperty("name");
    }

    public void setName(String name) {
        putField("name", name);
    }

    public String getTag() {
        return (String) getProperty("tag");
    }

    public void setTag(String tag) {
        putField("tag", tag);
    }

    public String getTime() {
        return (String) getProperty("time");
    }

    public void setTime(String time) {
        putField("time", time);
    }

    public String getDuration() {
        return (String) getProperty("duration");
    }

    public void setDuration(String duration) {
        putField("duration", duration);
    }

    public String getMsgId() {
        return (String) getProperty("msgId");
    }

    public String getChgrpid() {
        return (String) getProperty("chgrpid");
    }

    /** Packet.setProperty refuses null, so null removes the field. */
    private void putField(String name, String value) {
        if (value == null) {
            deleteProperty(name);
        } else {
            setProperty(name, value);
        }
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<message");
        if (getXmlns() != null) {
            buf.append(" xmlns=\"").append(getXmlns()).append("\"");
        }
        if (language != null) {
            buf.append(" xml:lang=\"").append(language).append("\"");
        }
        if (getPacketID() != null) {
            buf.append(" id=\"").append(getPacketID()).append("\"");
        }
        if (getTo() != null) {
            buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
        }
        if (getFrom() != null) {
            buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append("\"");
        }
        if (type != Type.normal) {
            buf.append(" type=\"").append(type).append("\"");
        }
        buf.append(">");
        if (subject != null) {
            buf.append("<subject>").append(StringUtils.escapeForXML(subject)).append("</subject>");
        }
        String ownLanguage = parseXMLLang(language);
        for (Body body : bodies.values()) {
            if (body.getLanguage().equals(ownLanguage)) {
                buf.append("<body>");
            } else {
                buf.append("<body xml:lang=\"").append(body.getLanguage()).append("\">");
            }
            buf.append(StringUtils.escapeForXML(body.getMessage())).append("</body>");
        }
        if (thread != null) {
            buf.append("<thread>").append(thread).append("</thread>");
        }
        if (type == Type.error && getError() != null) {
            buf.append(getError().toXML());
        }
        buf.append(getExtensionsXML());
        buf.append("</message>");
        return buf.toString();
    }
}
