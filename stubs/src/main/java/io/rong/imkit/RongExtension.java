// Stand-in for the RongCloud IMKit input bar: a text input with send, and a "+" panel with the plugins
// of the registered extension modules. Plugin permission requests and activity results go through the
// hosting fragment, with the plugin's index kept in the request code.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    private final List<IPluginModule> plugins = new ArrayList<>();
    private Fragment fragment;
    private IExtensionClickListener clickListener;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private EditText editText;
    private LinearLayout pluginPanel;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * IMKit's input bar inflates its own layout. This stub instead expects the layout that holds
     * it to supply the edit text, plugin panel, toggle and send views under these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = findViewById(R.id.rc_edit_text);
        pluginPanel = findViewById(R.id.rc_plugin_panel);
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(v ->
                pluginPanel.setVisibility(pluginPanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        findViewById(R.id.rc_send).setOnClickListener(v -> {
            String text = editText.getText().toString();
            if (text.trim().isEmpty() || clickListener == null) return;
            editText.setText("");
            clickListener.onSendToggleClick(v, text);
        });
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        clickListener = listener;
    }

    /** Sets the chat and fills the panel with the plugins of every registered module. */
    public void setConversation(Conversation.ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
        plugins.clear();
        pluginPanel.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> list = module.getPluginModules(type);
            if (list != null) plugins.addAll(list);
        }
        for (final IPluginModule plugin : plugins) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setText(plugin.obtainTitle(getContext()));
            item.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
            item.setOnClickListener(v -> {
                pluginPanel.setVisibility(GONE);
                plugin.onClick(fragment, this);
            });
            pluginPanel.addView(item, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        fragment.requestPermissions(permissions, pluginCode(requestCode, plugin));
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        fragment.startActivityForResult(intent, pluginCode(requestCode, plugin));
    }

    public void showRequestPermissionFailedAlter(String content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_LONG).show();
    }

    /** Called by the hosting fragment's onRequestPermissionsResult. */
    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        IPluginModule plugin = pluginOf(requestCode);
        return plugin instanceof IPluginRequestPermissionResultCallback
                && ((IPluginRequestPermissionResultCallback) plugin).onRequestPermissionResult(fragment, this, requestCode & 0xff, permissions, grantResults);
    }

    /** Called by the hosting fragment's onActivityResult. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        IPluginModule plugin = pluginOf(requestCode);
        if (plugin != null) plugin.onActivityResult(requestCode & 0xff, resultCode, data);
    }

    /**
     * Bits above the low byte of a request code are dropped silently here, where IMKit throws for
     * codes of 256 or more. For example, code 259 from the first plugin gives (0+1)<<8 + 3 = 259,
     * and the plugin later receives 3, not 259.
     */
    private int pluginCode(int requestCode, IPluginModule plugin) {
        return ((plugins.indexOf(plugin) + 1) << 8) + (requestCode & 0xff);
    }

    private IPluginModule pluginOf(int requestCode) {
        int index = (requestCode >> 8) - 1;
        return index >= 0 && index < plugins.size() ? plugins.get(index) : null;
    }

    public interface IExtensionClickListener {
        void onSendToggleClick(View v, String text);
    }
}
