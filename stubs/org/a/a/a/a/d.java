// Stand-in for the NTP answer: hands on to commons-net's TimeInfo.
package org.a.a.a.a;

import org.apache.commons.net.ntp.TimeInfo;

public class d
{
    private final TimeInfo info;

    d(TimeInfo info)
    {
        this.info = info;
    }

    // Computes the offset and delay
    public void c()
    {
        info.computeDetails();
    }

    // The NTP message
    public b b()
    {
        return new b(info.getMessage());
    }
}
