// Stand-in for the RongCloud IMKit picture bubble: the sender's own file, else the URL the IM store serves.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * onItemClick is not overridden, so tapping a picture does nothing here, while IMKit's picture
 * bubble opens the picture full screen.
 */
@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, Message message) {
        Uri picture = content.getLocalUri() != null ? content.getLocalUri() : content.getRemoteUri();
        Glide.with(v.getContext().getApplicationContext()).load(picture).into((ImageView) v);
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[图片]");
    }
}
