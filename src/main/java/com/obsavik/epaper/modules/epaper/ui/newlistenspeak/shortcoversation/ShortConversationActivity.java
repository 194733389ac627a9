package com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obsavik.epaper.R;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.BaseConversationActivity;
import com.obsavik.epaper.modules.epaper.ui.newlistenspeak.shortcoversation.fragment.ShortCoversationViewFragment;

public class ShortConversationActivity extends BaseConversationActivity {

    @Override
    protected int setView() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void findViews() {
        super.findViews();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        initFragments();
    }

    /**
     * Puts a new view fragment into the layout's container. It runs after the base class's
     * initEvent, and adds one only when the container does not already hold a fragment.
     */
    protected void initFragments() {
        Fragment fragment = new ShortCoversationViewFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.fl_container_conversation) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_container_conversation, fragment);
        transaction.commit();
    }

}
