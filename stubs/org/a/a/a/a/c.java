// Stand-in for the NTP time stamp: hands on to commons-net's TimeStamp.
package org.a.a.a.a;

import org.apache.commons.net.ntp.TimeStamp;

public class c
{
    private final TimeStamp stamp;

    c(TimeStamp stamp)
    {
        this.stamp = stamp;
    }

    // Milliseconds since the epoch
    public long b()
    {
        return stamp.getTime();
    }
}
