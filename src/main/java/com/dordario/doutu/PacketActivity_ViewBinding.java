/*
 * Connects PacketActivity's annotated view fields to the views with the matching ids, and clears
 * them again. The one-argument constructor searches the activity's window decor view. The
 * two-argument constructor can search any root view. Each lookup requires the view to exist and to
 * have the stated class. unbind sets every field back to null and forgets the target, so a second
 * unbind throws.
 */
package com.dordario.doutu;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PacketActivity_ViewBinding implements Unbinder {
    private PacketActivity target;

    public PacketActivity_ViewBinding(PacketActivity target) {
        // Uses the decor view as the search root, so every id in the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public PacketActivity_ViewBinding(PacketActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another class; the
        // quoted field name is used in that error.
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.introduce = Utils.findRequiredViewAsType(source, R.id.introduce, "field 'introduce'", TextView.class);
        target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", LinearLayout.class);
        target.praiseImg = Utils.findRequiredViewAsType(source, R.id.praiseImg, "field 'praiseImg'", ImageView.class);
        target.praiseTimes = Utils.findRequiredViewAsType(source, R.id.praiseTimes, "field 'praiseTimes'", TextView.class);
        target.collects = Utils.findRequiredViewAsType(source, R.id.collects, "field 'collects'", LinearLayout.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.packet_back, "field 'back'", ImageButton.class);
        target.introLayout = Utils.findRequiredViewAsType(source, R.id.intro, "field 'introLayout'", LinearLayout.class);
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        target.packet_banner_view = Utils.findRequiredViewAsType(source, R.id.packet_banner_view, "field 'packet_banner_view'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PacketActivity target = this.target;
        // The target is cleared on the first call, which makes a second unbind throw
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cover = null;
        target.head = null;
        target.title = null;
        target.introduce = null;
        target.praise = null;
        target.praiseImg = null;
        target.praiseTimes = null;
        target.collects = null;
        target.back = null;
        target.introLayout = null;
        target.recycler_view = null;
        target.packet_banner_view = null;
    }
}
