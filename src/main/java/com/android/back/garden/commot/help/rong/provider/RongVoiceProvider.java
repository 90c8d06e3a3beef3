/*
 * Shows a voice message in the same bubble as text, labelled with its duration, and plays the
 * recording on tap through one shared MediaPlayer.
 */
package com.android.back.garden.commot.help.rong.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

/**
 * 语音消息气泡: shows the length, a tap plays the recording.
 */
@ProviderTag(messageContent = VoiceMessage.class)
public class RongVoiceProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    /**
     * Static, so one player serves all voice bubbles and each tap replaces it.
     */
    private static MediaPlayer player;

    @Override
    public View newView(Context context, ViewGroup group) {
        return RongTextProvider.bubbleView(context);
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, Message message) {
        TextView view = (TextView) v;
        RongTextProvider.style(view, message);
        // Duration followed by a seconds mark, e.g. a duration of 7 shows as 7″.
        view.setText(content.getDuration() + "″");
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("[语音]");
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, Message message) {
        // Releases the previous player first, so tapping another bubble stops the earlier
        // recording and frees its resources.
        if (player != null) player.release();
        // MediaPlayer.create returns null when the uri cannot be prepared, hence the check before
        // start.
        player = MediaPlayer.create(view.getContext(), content.getUri());
        if (player != null) player.start();
    }
}
