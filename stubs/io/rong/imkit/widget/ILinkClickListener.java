// Stand-in for RongCloud IMKit's ILinkClickListener: told of a tapped link; true means handled.
package io.rong.imkit.widget;

public interface ILinkClickListener {
    boolean onLinkClick(String link);
}
