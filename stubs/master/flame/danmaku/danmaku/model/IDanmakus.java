// Stand-in for master.flame.danmaku.danmaku.model.IDanmakus (DanmakuFlameMaster, not served): a set of comments.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    List<BaseDanmaku> items();
}
