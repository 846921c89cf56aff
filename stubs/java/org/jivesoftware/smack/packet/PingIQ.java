// Stand-in for the app's patched Smack (org.jivesoftware.smack.packet) : PingIQ, the keep-alive ping (XEP-0199).
package org.jivesoftware.smack.packet;

public class PingIQ extends IQ {

    public PingIQ(String to) {
        setTo(to);
    }

    @Override
    public String getChildElementXML() {
        return "<ping xmlns=\"urn:xmpp:ping\"/>";
    }
}
