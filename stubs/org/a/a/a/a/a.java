// Stand-in for the NTP client: hands on to commons-net's NTPUDPClient.
package org.a.a.a.a;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.commons.net.ntp.NTPUDPClient;

public class a
{
    private final NTPUDPClient client = new NTPUDPClient();

    // Timeout in milliseconds
    public void a(int timeout)
    {
        client.setDefaultTimeout(timeout);
    }

    public d a(InetAddress address) throws IOException
    {
        return new d(client.getTime(address));
    }
}
