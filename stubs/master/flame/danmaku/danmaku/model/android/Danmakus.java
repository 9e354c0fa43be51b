// Stand-in for master.flame.danmaku.danmaku.model.android.Danmakus (DanmakuFlameMaster, not served): a list of comments.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> mItems = new ArrayList<>();

    @Override
    public List<BaseDanmaku> items() {
        return mItems;
    }
}
