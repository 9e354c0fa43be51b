package com.tellavex.electronicworkshop;

import java.io.Serializable;

/**
 * An entry of the download queue as the older learning screen builds it. It is a DownList row, so
 * a list of these can be handed to DownloadNewService and stored with DbManager.insertDownList.
 * Two items are equal when all their fields other than the row id are equal.
 */
public class DownloadItem extends DownList implements Serializable {

    public DownloadItem() {
    }

    public DownloadItem(DownList downList) {
        super(downList.getId(), downList.getUid(), downList.getCid(), downList.getVid(), downList.getPosition(),
                downList.getName(), downList.getVidpath(), downList.getType());
    }

    public void setFileUrl(String fileUrl) {
        setVidpath(fileUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadItem)) return false;
        DownloadItem item = (DownloadItem) o;
        return same(getUid(), item.getUid()) && same(getCid(), item.getCid()) && same(getVid(), item.getVid())
                && same(getPosition(), item.getPosition()) && same(getName(), item.getName())
                && same(getVidpath(), item.getVidpath()) && same(getType(), item.getType());
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{getUid(), getCid(), getVid(), getPosition(), getName(), getVidpath(), getType()});
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
