// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData
// (MagicIndicator, JitPack only): where a title sits, and where its text sits, inside the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mRight;
    public int mContentLeft;
    public int mContentRight;

    public int width() {
        return mRight - mLeft;
    }
}
