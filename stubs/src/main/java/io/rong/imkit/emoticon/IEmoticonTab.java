// Stand-in for the RongCloud IMKit emoji tab; the stand-in input bar has no emoji panel.
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
