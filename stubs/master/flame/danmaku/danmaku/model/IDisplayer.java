// Stand-in for master.flame.danmaku.danmaku.model.IDisplayer (DanmakuFlameMaster, not served): text styles.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 2;
}
