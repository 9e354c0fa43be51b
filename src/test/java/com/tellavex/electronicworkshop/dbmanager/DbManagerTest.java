/*
 * Checks DbManager's stored tables through its shared instance on the Robolectric application:
 * lesson progress per user and video, the download list, lesson downloads and their completion,
 * and material downloads. Each test writes rows with the insert methods and reads them back with
 * the select methods. Connections are closed after each test.
 */
package com.tellavex.electronicworkshop.dbmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import com.tellavex.electronicworkshop.DownList;
import com.tellavex.electronicworkshop.LessonDownload;
import com.tellavex.electronicworkshop.LessonStates;
import com.tellavex.electronicworkshop.ZiLiaoDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
    private DbManager db;

    @Before
    public void setUp() {
        db = DbManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.closeDbConnections();
    }

    @Test
    public void lessonStateIsFoundPerUserAndItsStateOnlyGrows() {
        // The first and third inserts share user u1 and video v1. Reading back gives progress 200
        // from the later insert but state "2" from the earlier one, so a repeated insert updates
        // the row while its state never goes down. The u2 row for the same video stays separate at
        // 30.
        db.insertLessonStates("120", "u1", "v1", "2", "0", "1000", "c1", "http://v/1.mp4", "", false, "Lesson 1", "0");
        db.insertLessonStates("30", "u2", "v1", "1", "0", "1001", "c1", "http://v/1.mp4", "", false, "Lesson 1", "0");
        db.insertLessonStates("200", "u1", "v1", "1", "0", "2000", "c1", "http://v/1.mp4", "", false, "Lesson 1", "0");

        LessonStates states = db.selectLessonStates("u1", "v1");
        assertEquals("200", states.getProgress());
        assertEquals("2", states.getStates());
        assertEquals("30", db.selectLessonStates("u2", "v1").getProgress());

        // v2 carries the later time 3000. selectLastLook with an empty course id returns the
        // latest row across courses (v2), while with c1 it is limited to that course's row (v1).
        db.insertLessonStates("5", "u1", "v2", "3", "1", "3000", "c2", "", "", true, "Lesson 2", "0");
        assertEquals("v2", db.selectLastLook("u1", "").getVid());
        assertEquals("v1", db.selectLastLook("u1", "c1").getVid());
    }

    @Test
    public void downloadListKeepsRowsPerUserUntilAllAreDeleted() {
        db.insertDownList(down("u1", "c1", ""));
        db.insertDownList(down("u1", "c2", "v9"));
        db.insertDownList(down("u2", "c1", ""));

        List<DownList> list = db.selectDownList("u1");
        assertEquals(2, list.size());
        // Here u1's rows come back in the order they were inserted, and u2's row is left out.
        assertEquals("c1", list.get(0).getCid());
        assertEquals("v9", list.get(1).getVid());

        // With "deleteall" as the last argument and empty ids, rows of every user are removed, as
        // both later selects show.
        db.deleteDownList("", "", "", "deleteall");
        assertEquals(0, db.selectDownList("u1").size());
        assertEquals(0, db.selectDownList("u2").size());
    }

    @Test
    public void lessonDownloadCompletesOnlyAtItsFullSize() {
        db.insertLessonDownload("http://h/a.mp4", "u1", "a", "img", "Course", 0, 1000, "10:00", 1L, 0, "v1");
        assertEquals(1, db.selectDownloadWait("u1").size());

        // At 999 of the 1000 given at insert, the size is stored but the status stays 0, so the
        // row is not in the completed list.
        db.updateDownloadCom("http://h/a.mp4", 999);
        LessonDownload download = db.selectLessonDownload("u1", "http://h/a.mp4");
        assertEquals(999L, (long) download.getDownloadsize());
        assertEquals(0, (int) download.getStatus());
        assertEquals(0, db.selectDownloadCom("u1").size());

        // Reaching exactly 1000 sets status 99. The row then shows in the completed group for the
        // course name "Course" and leaves the not-completed list.
        db.updateDownloadCom("http://h/a.mp4", 1000);
        assertEquals(99, (int) db.selectLessonDownload("u1", "http://h/a.mp4").getStatus());
        assertEquals(1, db.selectDownloadComgroup("u1", "Course").size());
        assertEquals(0, db.selectDownloadNoCom("u1").size());
    }

    @Test
    public void materialsListLeavesOutBannersAndDeletesByOrigin() {
        db.insertZiliaoDownload(new ZiLiaoDownload(null, "u1", "Notes", "pdf", "http://h/n.pdf", "/n.pdf", "1", "course", "c1", "0"));
        // The second row has type "banner". selectZiLiaoDownload leaves it out of the user's list,
        // but selectZLDownload still finds it by its URL.
        db.insertZiliaoDownload(new ZiLiaoDownload(null, "u1", "Ad", "banner", "http://h/b.pdf", "/b.pdf", "2", "banner", "b1", "0"));

        List<ZiLiaoDownload> list = db.selectZiLiaoDownload("u1");
        assertEquals(1, list.size());
        assertEquals("Notes", list.get(0).getTitle());
        assertEquals("Ad", db.selectZLDownload("u1", "http://h/b.pdf").getTitle());

        // Deletion matches user, origin type, origin id and title, so only the course row goes and
        // the list is empty afterwards.
        db.deleteZiLiaoDownload("u1", "course", "c1", "Notes");
        assertTrue(db.selectZiLiaoDownload("u1").isEmpty());
    }

    /**
     * Builds a DownList row whose name is cid followed by vid. Its type is "1" when vid is empty
     * and "2" otherwise; for example, down("u1", "c2", "v9") gives the name "c2v9" and type "2".
     */
    private static DownList down(String uid, String cid, String vid) {
        DownList downList = new DownList();
        downList.setUid(uid);
        downList.setCid(cid);
        downList.setVid(vid);
        downList.setPosition(0);
        downList.setName(cid + vid);
        downList.setType(vid.equals("") ? "1" : "2");
        return downList;
    }
}
