/*
 * One Robolectric test builds VideoActivity with two stream addresses in its "path" extra. It
 * checks the listed rows and drives the play buttons. It reads the play URL from the player that
 * HikVideoPlayerFactory provides, which is expected to be the one the activity plays through. Only
 * one stream plays at a time: starting one stops the other, a second tap stops it, and the back
 * arrow stops playback and finishes the screen. The main looper is idled where the screen's
 * updates are posted rather than made during the click.
 */
package net.nordazo.petroleum;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import net.nordazo.petroleum.activity.VideoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S11 VideoActivity: the stream addresses BatchActivity hands on, each played through the Hik player. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Only compared as strings; nothing connects to these addresses.
     */
    private static final String CAM1 = "rtsp://127.0.0.1:554/batch/1";
    private static final String CAM2 = "rtsp://127.0.0.1:554/batch/2";

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheStreamsPlaysOneAtATimeAndBackStops() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("path", new ArrayList<>(Arrays.asList(CAM1, CAM2)));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals("生产实况", ((TextView) video.findViewById(R.id.tv_title_name)).getText().toString());
        ListView list = video.findViewById(R.id.lv_list);
        // Idling lets the list lay out its rows before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals(CAM1, text(list.getChildAt(0), R.id.tv_address));
        assertEquals(CAM2, text(list.getChildAt(1), R.id.tv_address));

        // Taken before any play, so the same object shows each later URL.
        HikVideoPlayer player = HikVideoPlayerFactory.provideHikVideoPlayer();
        list.getChildAt(0).findViewById(R.id.tv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CAM1, player.getPlayUrl());
        assertEquals("正在播放", text(list.getChildAt(0), R.id.tv_state));

        // starting the second stream stops the first
        list.getChildAt(1).findViewById(R.id.tv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CAM2, player.getPlayUrl());
        // The first row's state returns to "未播放" once the second stream starts.
        assertEquals("未播放", text(list.getChildAt(0), R.id.tv_state));
        assertEquals("停止", text(list.getChildAt(1), R.id.tv_play));
        // a second tap on the playing stream stops it
        list.getChildAt(1).findViewById(R.id.tv_play).performClick();
        // No idle is needed here: stopping is expected to take effect during the click itself.
        assertNull(player.getPlayUrl());

        list.getChildAt(0).findViewById(R.id.tv_play).performClick();
        assertEquals(CAM1, player.getPlayUrl());

        // the back arrow stops the player and closes the screen
        video.findViewById(R.id.ll_title_go_back).performClick();
        // A null URL shows that the player was stopped before the screen began finishing.
        assertNull(player.getPlayUrl());
        assertTrue(video.isFinishing());
    }
}
