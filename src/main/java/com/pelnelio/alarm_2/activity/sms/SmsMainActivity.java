/*
 * Shows the stored users as a swipeable list and opens the per-user control screen when a row is
 * tapped. The list is reloaded from the FinalDb table of UserItem on every onResume, so users
 * added through AddUserActivity appear on return. If any row is swiped open, a tap closes all open
 * rows instead of navigating. Open rows are also closed in onPause.
 */
package com.pelnelio.alarm_2.activity.sms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelnelio.alarm_2.Adapter.UserAdapter;
import com.pelnelio.alarm_2.Base.BaseActivity;
import com.pelnelio.alarm_2.Bean.UserItem;
import com.pelnelio.alarm_2.R;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class SmsMainActivity extends BaseActivity implements View.OnClickListener {

    private ListView userListView;
    private ImageView addUserImage;
    private UserAdapter mAdapter;
    /**
     * Rows shown by mAdapter. Positions from the list view index into it, so the two must be built
     * together, as initListView does.
     */
    private List<UserItem> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_main);
        initView();
        initEvent();
    }

    private void initView() {
        addUserImage = (ImageView) findViewById(R.id.add_user);
        userListView = (ListView) findViewById(R.id.user_listview);
    }

    private void initEvent() {
        addUserImage.setOnClickListener(this);
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first tap while a row is swiped open only closes the open rows; the next tap
                // navigates.
                if (IsHaveOpen()) {
                    mAdapter.closeAllItems();
                } else {
                    Intent intent = new Intent(SmsMainActivity.this, SMSControlActivity.class);
                    // The control screen receives the row's phone and password under the same
                    // "phone" and "pwd" keys that the SMS setting screens read.
                    intent.putExtra("phone", mDatas.get(position).getUserPhone());
                    intent.putExtra("pwd", mDatas.get(position).getUserPwd());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a new adapter from the current database contents each time it is called, so deletions
     * and additions made elsewhere are reflected.
     */
    public void initListView() {
        FinalDb db = FinalDb.create(getApplicationContext());
        mDatas = new ArrayList<UserItem>();
        // Sorted by id descending, so the most recently inserted users appear first.
        mDatas = db.findAll(UserItem.class, "id DESC");
        mAdapter = new UserAdapter(this, mDatas);
        // Multiple mode allows several rows to be open at once, which is why IsHaveOpen checks
        // every position.
        mAdapter.setMode(Attributes.Mode.Multiple);
        userListView.setAdapter(mAdapter);
    }

    /**
     * Returns true at the first open position. An empty list returns false, so a tap then
     * navigates.
     */
    private boolean IsHaveOpen() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mAdapter.isOpen(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_user:
                startActivity(new Intent(SmsMainActivity.this, AddUserActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Closes swiped rows before leaving, so the list is not left with open rows when the user
        // returns.
        mAdapter.closeAllItems();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate first assigns mDatas and mAdapter, which onPause
        // and the item click listener rely on.
        initListView();
    }

}
