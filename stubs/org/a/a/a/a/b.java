// Stand-in for the NTP message: hands on to commons-net's NtpV3Packet.
package org.a.a.a.a;

import org.apache.commons.net.ntp.NtpV3Packet;

public class b
{
    private final NtpV3Packet packet;

    b(NtpV3Packet packet)
    {
        this.packet = packet;
    }

    // The transmit time stamp
    public c k()
    {
        return new c(packet.getTransmitTimeStamp());
    }
}
