/*
 * Plain data holder for a domain resolution record: the domain with its ip and ttl, a replace
 * time, the device's ip and deviceSp, and two lists of XmcdnsItem host entries; toString prints
 * every field for logging.
 */
package com.ximalaya.ting.android.framework.linkeye;

import java.util.List;

public class LinkeyeInfo {


    public String domain;
    public String ip;
    public int ttl;
    public long replaceTime;
    public String deviceIp;
    public String deviceSp;

    public List<XmcdnsItem> xmcdns;
    public List<XmcdnsItem> defaultXmcdns;

    @Override
    public String toString() {
        return "Linkeye{" +
                "domain='" + domain + '\'' +
                ", ip='" + ip + '\'' +
                ", ttl=" + ttl +
                ", replaceTime=" + replaceTime +
                ", device_ip='" + deviceIp + '\'' +
                ", device_sp='" + deviceSp + '\'' +
                ", xmcdns=" + xmcdns +
                ", defaultxmcdns=" + defaultXmcdns +
                '}';
    }
}
