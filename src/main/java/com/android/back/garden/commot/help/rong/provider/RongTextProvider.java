/*
 * Renders Rong IM text messages as a plain TextView bubble. newView builds the view, and bindView
 * restyles it and sets the text for each message. getContentSummary supplies the text shown in
 * conversation lists. bubbleView and style are package-private so that RongVoiceProvider can reuse
 * the same bubble look.
 */
package com.android.back.garden.commot.help.rong.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 文字消息气泡: orange for own messages, white for received ones.
 */
@ProviderTag(messageContent = TextMessage.class)
public class RongTextProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView view = bubbleView(context);
        // Limits a bubble to two thirds of the screen width so long text wraps, e.g. 720 px on a
        // 1080 px wide screen.
        view.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 2 / 3);
        return view;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, Message message) {
        TextView view = (TextView) v;
        // Styled on every bind because a recycled view may last have shown a message going the
        // other direction.
        style(view, message);
        // Null content is replaced by empty text, so a message without text shows an empty bubble.
        SpannableString text = new SpannableString(content.getContent() == null ? "" : content.getContent());
        // Lets the kit's emoji helper process the spannable before it is shown.
        AndroidEmoji.ensure(text);
        view.setText(text);
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    /** A chat bubble's text view: 10dp padding, 15sp text. */
    static TextView bubbleView(Context context) {
        TextView view = new TextView(context);
        // 10 dp converted to px with the current density, e.g. 30 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return view;
    }

    /** The bubble's colours: orange with white text for own messages, white with dark text for received ones. */
    static void style(TextView view, Message message) {
        boolean send = message.getMessageDirection() == Message.MessageDirection.SEND;
        // A new drawable on each call, so bubbles do not share one mutable background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(send ? 0xFFF49C3F : Color.WHITE);
        // 8 dp corner radius, e.g. 24 px at density 3.
        drawable.setCornerRadius(8 * view.getResources().getDisplayMetrics().density);
        view.setBackground(drawable);
        view.setTextColor(send ? Color.WHITE : 0xFF333333);
    }
}
