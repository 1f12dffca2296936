// Stand-in for the DU ad SDK's AdResponse: the DU ad server's answer, one page of ads.
package com.duapps.ad;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {
    public final List<AdInfo> adList = new ArrayList<>();
    public String logId;
    public int total;
    public int pageSize;
    public int currentPage;
}
