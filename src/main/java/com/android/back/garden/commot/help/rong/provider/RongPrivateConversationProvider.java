/*
 * Renders each private-chat row of the Rong conversation list, as declared by the provider
 * annotation. newView inflates the row and keeps its child views in a ViewHolder set as the view's
 * tag. bindView reads that holder back and fills badges from the conversation's extra value, then
 * the title and date. It then picks the preview line: plain content, a coloured mention prefix or
 * a coloured draft prefix, followed by a sending or failed icon and a do-not-disturb marker. The
 * three preview helpers ellipsize to the text view's width minus 60 pixels, and when the view has
 * no usable width yet they post the same work to run after layout. getTitle and getPortraitUri
 * read Rong's cached user info for the target id.
 */
package com.android.back.garden.commot.help.rong.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.back.garden.R;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

/**
 * 单聊扩展
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class RongPrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {
    private static final String TAG = "PrivateConversationProvider";
    /**
     * Caches the row's child views once in newView so bindView can reach them through the view's
     * tag without searching the layout again.
     */
    protected class ViewHolder {
        public TextView content;
        public TextView time;
        public TextView title;
        public TextView rc_real;
        public ImageView rc_vip;
        public ImageView readStatus;
        public ImageView notificationBlockImage;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // With a null parent the layout_* attributes on the layout's root are not applied.
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_conversation_list, null);
        ViewHolder holder = new ViewHolder();
        holder.title = result.findViewById(R.id.rc_conversation_title);
        holder.time = result.findViewById(R.id.rc_conversation_time);
        holder.content = result.findViewById(R.id.rc_conversation_content);
        holder.rc_real = result.findViewById(R.id.rc_real);
        holder.rc_vip = result.findViewById(R.id.rc_vip);
        holder.notificationBlockImage = result.findViewById(R.id.rc_conversation_msg_block);
        holder.readStatus = result.findViewById(R.id.rc_conversation_status);
        // bindView casts this tag back, so every view it receives must come from newView.
        result.setTag(holder);
        return result;
    }

    @Override
    public void bindView(View v, int position, final UIConversation data) {
        final ViewHolder holder = (ViewHolder)v.getTag();
        // A null conversation only blanks the three texts and hides both badges.
        if(data == null) {
            holder.title.setText(null);
            holder.time.setText(null);
            holder.content.setText(null);
            holder.rc_real.setVisibility(View.GONE);
            holder.rc_vip.setVisibility(View.GONE);
        } else {
            holder.rc_real.setVisibility(View.GONE);
            holder.rc_vip.setVisibility(View.GONE);
            String extra = data.getExtra();
            // extra "1" shows only rc_vip, "2" shows only rc_real, and null or any other value
            // leaves both hidden.
            boolean rc_vip = extra!=null?"1".equals(extra):false;
            boolean rc_real = extra!=null?"2".equals(extra):false;
            holder.rc_real.setVisibility(rc_real?View.VISIBLE:View.GONE);
            holder.rc_vip.setVisibility(rc_vip?View.VISIBLE:View.GONE);
            holder.title.setText(data.getUIConversationTitle());
            // Formatted by Rong's conversation-list date helper from the last message time.
            String date = RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), v.getContext());
            holder.time.setText(date);
            // The plain preview is used only with no draft and no mention; a mention takes
            // precedence over a draft, so a conversation with both shows the mention prefix.
            if(TextUtils.isEmpty(data.getDraft()) && !data.getMentionedFlag()) {
                boolean readReceipt;
                try {
                    // A missing rc_read_receipt resource is logged and counted as false, leaving
                    // readStatus as it was.
                    readReceipt = v.getResources().getBoolean(R.bool.rc_read_receipt);
                } catch (Resources.NotFoundException e) {
                    RLog.e(TAG, "rc_read_receipt not configure in rc_config.xml");
                    e.printStackTrace();
                    readReceipt = false;
                }

                if(readReceipt) {
                    // The read mark needs all three: status READ, last sender equal to the current
                    // user, and content other than a recall notice.
                    if(data.getSentStatus() == Message.SentStatus.READ && data.getConversationSenderId().equals(RongIM.getInstance().getCurrentUserId()) && !(data.getMessageContent() instanceof RecallNotificationMessage)) {
                        holder.readStatus.setVisibility(View.VISIBLE);
                    } else {
                        holder.readStatus.setVisibility(View.GONE);
                    }
                }
                handleCommonContent(holder,data);
            } else {
                if(data.getMentionedFlag()) {
                    handleMentionedContent(holder,v,data);
                } else {
                    handleDraftContent(holder,v,data);
                }
                // Mention and draft previews never show the read mark.
                holder.readStatus.setVisibility(View.GONE);
            }
            MessageContent content = null;
            ProviderTag tag = null;
            // tag stays null without a RongContext or message content, and a null tag rules out
            // the status icon below.
            if(RongContext.getInstance() != null && data.getMessageContent() != null) {
                content = data.getMessageContent();
                tag = RongContext.getInstance().getMessageProviderTag(content.getClass());
            }
            //发送失败或发送中的状态图标
            if(data.getSentStatus() != null && (data.getSentStatus() == Message.SentStatus.FAILED || data.getSentStatus() == Message.SentStatus.SENDING) && tag != null && tag.showWarning() && (data.getConversationSenderId() != null && data.getConversationSenderId().equals(RongIM.getInstance().getCurrentUserId()))) {
                // The failure bitmap is decoded only for its width, which sizes either icon as a
                // square; setCompoundDrawables draws with the bounds already set on the drawable,
                // so they must be given here.
                Bitmap bitmap = BitmapFactory.decodeResource(v.getResources(), R.drawable.rc_conversation_list_msg_send_failure);
                int imageSize = bitmap.getWidth();
                Drawable drawable = null;
                // When a draft exists neither icon is chosen, so drawable stays null and no icon
                // is set in this branch.
                if(data.getSentStatus() == Message.SentStatus.FAILED && TextUtils.isEmpty(data.getDraft())) {
                    drawable = v.getContext().getResources().getDrawable(R.drawable.rc_conversation_list_msg_send_failure);
                } else if(data.getSentStatus() == Message.SentStatus.SENDING && TextUtils.isEmpty(data.getDraft())) {
                    drawable = v.getContext().getResources().getDrawable(R.drawable.rc_conversation_list_msg_sending);
                }
                if(drawable != null) {
                    drawable.setBounds(0, 0, imageSize, imageSize);
                    holder.content.setCompoundDrawablePadding(10);
                    holder.content.setCompoundDrawables(drawable, null, null, null);
                }
            } else {
                // Removes any icon from a previous binding of this row.
                holder.content.setCompoundDrawables(null, null, null, null);
            }
            //免打扰标识
            Conversation.ConversationNotificationStatus notificationStatus = data.getNotificationStatus();
            // Only DO_NOT_DISTURB shows the block image; a null status hides it.
            if(notificationStatus != null && notificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {
                holder.notificationBlockImage.setVisibility(View.VISIBLE);
            } else {
                holder.notificationBlockImage.setVisibility(View.GONE);
            }
        }
    }


    /*
     指定会话名称和头像
     */
    @Override
    public String getTitle(String targetId) {
        // Falls back to the raw targetId when the cache has no entry for it.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        return userInfo != null?userInfo.getName():targetId;
    }
    @Override
    public Uri getPortraitUri(String targetId) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        // Null when the user is not cached.
        return userInfo == null ? null:userInfo.getPortraitUri();
    }

    /**
     * Returns null; the preview text is built in bindView instead.
     */
    public Spannable getSummary(UIConversation iuiSummary) {
        return null;
    }


    /**
     * 会话列表，消息显示
     * @param holder
     * @param v
     * @param data
     */

    private void handleMentionedContent(final ViewHolder holder, final View v, final UIConversation data) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final String sender = v.getContext().getString(R.string.rc_message_content_mentioned);
        int senderLength;
        SpannableString ss;
        // A width above 60 px means the view is laid out and wide enough; the text is ellipsized
        // to width minus 60, e.g. a 300 px view trims prefix plus content to 240 px with the tail
        // cut off.
        if(holder.content.getWidth() > 60) {
            CharSequence text = TextUtils.ellipsize(sender + " " + data.getConversationContent(), holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
            ss = new SpannableString(text);
            senderLength = sender.length();
            // Ellipsizing can cut into the prefix itself, so the span end is clamped to the text
            // length; e.g. a 6-character prefix in text shortened to 4 characters colours 0..4
            // instead of making setSpan throw.
            if(senderLength > text.length()) {
                senderLength = text.length();
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE colours only the prefix characters.
            ss.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_mentioned_color)), 0, senderLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(ss);
            // Rong's emoji handling runs on the finished builder before it is shown.
            AndroidEmoji.ensure(builder);
            holder.content.setText(builder, TextView.BufferType.SPANNABLE);
        } else {
            // Before layout getWidth is 0, so the work is posted to the view's queue and retried
            // after layout; builder is shared with the Runnable, which appends to it there.
            holder.content.post(new Runnable() {
                public void run() {
                    if(holder.content.getWidth() > 60) {
                        CharSequence text = TextUtils.ellipsize(sender + " " + data.getConversationContent(), holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);

                        SpannableString ss = new SpannableString(text);
                        int senderLength = sender.length();
                        if(senderLength > text.length()) {
                            senderLength = text.length();
                        }

                        ss.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_mentioned_color)), 0, senderLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(ss);
                    } else {
                        String mentionedString = sender + " " + data.getConversationContent();
                        SpannableString ss = new SpannableString(mentionedString);
                        ss.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_mentioned_color)), 0, sender.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(ss);
                    }

                    AndroidEmoji.ensure(builder);
                    holder.content.setText(builder, TextView.BufferType.SPANNABLE);
                }
            });
        }

    }

    private void handleDraftContent(final ViewHolder holder, final View v, final UIConversation data) {
        final SpannableStringBuilder nameSpannable = new SpannableStringBuilder();
        final String draft = v.getContext().getString(R.string.rc_message_content_draft);
        int draftLength;
        SpannableString ss;
        // Mirrors handleMentionedContent, but with the draft prefix, the draft text and
        // rc_draft_color.
        if(holder.content.getWidth() > 60) {
            CharSequence text = TextUtils.ellipsize(draft + " " + data.getDraft(), holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
            ss = new SpannableString(text);
            draftLength = draft.length();
            if(draftLength > text.length()) {
                draftLength = text.length();
            }

            ss.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_draft_color)), 0, draftLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameSpannable.append(ss);
            AndroidEmoji.ensure(nameSpannable);
            holder.content.setText(nameSpannable, TextView.BufferType.SPANNABLE);
        } else {
            holder.content.post(new Runnable() {
                public void run() {
                    if(holder.content.getWidth() > 60) {
                        CharSequence text = TextUtils.ellipsize(draft + " " + data.getDraft(), holder
                                .content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
                        SpannableString ss = new SpannableString(text);
                        int draftLength = draft.length();
                        if(draftLength > text.length()) {
                            draftLength = text.length();
                        }

                        ss.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_draft_color)), 0, draftLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nameSpannable.append(ss);
                    } else {
                        // Too narrow even after layout: the draft is shown in full with its prefix
                        // coloured.
                        String draftString = draft + " " + data.getDraft();
                        SpannableString ss = new SpannableString(draftString);
                        ss.setSpan(new ForegroundColorSpan(v.getContext().getResources().getColor(R.color.rc_draft_color)), 0, draft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nameSpannable.append(ss);
                    }

                    AndroidEmoji.ensure(nameSpannable);
                    holder.content.setText(nameSpannable, TextView.BufferType.SPANNABLE);
                }
            });
        }

    }

    private void handleCommonContent(final ViewHolder holder, final UIConversation data) {
        // Null content also takes the posted path, where it ends in setText(null) and an empty
        // preview.
        if(holder.content.getWidth() > 60 && data.getConversationContent() != null) {
            CharSequence text = TextUtils.ellipsize(data.getConversationContent(), holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
            holder.content.setText(text, TextView.BufferType.SPANNABLE);
        } else {
            // Content is read now, before posting, so the Runnable uses this binding's text.
            final CharSequence cutStr = data.getConversationContent();
            holder.content.post(new Runnable() {
                public void run() {
                    if(holder.content.getWidth() > 60 && cutStr != null) {
                        CharSequence text = TextUtils.ellipsize(cutStr, holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
                        holder.content.setText(text, TextView.BufferType.SPANNABLE);
                    } else {
                        holder.content.setText(cutStr);
                    }

                }
            });
        }

    }
}
