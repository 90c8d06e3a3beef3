/*
 * Replaces the input-bar plugins that the Rong SDK offers with four custom ones: image, camera,
 * location and burn-after-reading. Emoticon tabs are left as the parent class builds them.
 * RongHelp.initRong registers this module in place of the SDK's default module.
 */
package com.android.back.garden.commot.help.rong;

import com.android.back.garden.commot.help.rong.plugin.CameraPluginEx;
import com.android.back.garden.commot.help.rong.plugin.DestructPluginEx;
import com.android.back.garden.commot.help.rong.plugin.ImagePluginEx;
import com.android.back.garden.commot.help.rong.plugin.LocationPluginEx;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionModule extends DefaultExtensionModule{
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> list=new ArrayList<>();
        list.add(new ImagePluginEx());
        list.add(new CameraPluginEx());
        list.add(new LocationPluginEx());
        list.add(new DestructPluginEx());//阅后即焚
        return list;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }
}
