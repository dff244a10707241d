/*
 * Checks the two camera list adapters against four cameras parsed from JSON, with stats 1, 2, 0
 * and 3. Each test builds rows through getView, reads their texts and icon, and clicks a row
 * button. The shared listener records the clicked View, so the test can check that its tag holds
 * the row's position.
 */
package com.pelnelio.alarm_2.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelio.alarm_2.AppTest;
import com.pelnelio.alarm_2.Bean.DevInfo;
import com.pelnelio.alarm_2.R;
import com.pelnelio.alarm_2.Utils.GsonUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideoAdaptersTest extends AppTest {

    private final List<View> taps = new ArrayList<View>();
    private final View.OnClickListener tap = taps::add;
    private final List<DevInfo> cameras = GsonUtil.jsonToBeanList("[{\"devid\":\"CAM1\",\"stats\":1},"
            + "{\"devid\":\"CAM2\",\"stats\":2},{\"devid\":\"CAM3\",\"stats\":0},{\"devid\":\"CAM4\",\"stats\":3}]", DevInfo.class);

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void wanRowsShowOnlineStateAndTagDelete() {
        VideoListAdapter adapter = new VideoListAdapter(app, cameras, tap);
        String on = text(R.string.Video_Tabbar_Online), off = text(R.string.Video_Tabbar_Offline);
        String shown = "";
        View row = null;
        for (int i = 0; i < cameras.size(); i++) {
            // The previous row is passed back as convertView, so after the first pass every row is
            // a refilled one.
            row = adapter.getView(i, row, null);
            ImageView icon = row.findViewById(R.id.video_image);
            shown += text(row, R.id.video_name) + " " + text(row, R.id.video_type) + " "
                    + (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.video_online ? on : off) + ";";
            row.findViewById(R.id.video_delete).performClick();
            // taps grows by one per click, so entry i belongs to row i.
            assertEquals(i, taps.get(i).getTag());
        }
        // Stats 1 and 2 read as online and 0 and 3 as offline. Each state appears twice, once as
        // the type text and once through the icon.
        assertEquals("CAM1 " + on + " " + on + ";CAM2 " + on + " " + on + ";CAM3 " + off + " " + off + ";CAM4 "
                + off + " " + off + ";", shown);
    }

    @Test
    public void lanRowsShowIdAndTagSetWifi() {
        VideoLanListAdapter adapter = new VideoLanListAdapter(app, cameras, tap);
        // Row 0 is passed as convertView for position 3, so the test covers a recycled row being
        // refilled with another camera.
        View row = adapter.getView(3, adapter.getView(0, null, null), null);
        assertEquals("CAM4", text(row, R.id.video_lan_name));
        row.findViewById(R.id.set_wifi_image).performClick();
        assertEquals(3, taps.get(0).getTag());
    }
}
