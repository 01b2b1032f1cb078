/*
 * Gives typed access to the call status panel: a network icon, three text views and a time
 * container. bind looks up each child in turn and throws a NullPointerException naming the first
 * one absent. vStatus is filled by a cast of the root instead of a search. The video and voice
 * bindings call bind on their included status view.
 */
package com.milatro.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milatro.widget.R;

/**
 * Binding for milatro_layout_call_status. vStatus is the root view itself, not a separate child.
 */
public final class MilatroLayoutCallStatusBinding implements ViewBinding {
  /**
   * Set from the same cast as vStatus, so both fields refer to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imNetwork;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final RelativeLayout vStatus;

  @NonNull
  public final LinearLayout vTime;

  private MilatroLayoutCallStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imNetwork, @NonNull TextView tvName, @NonNull TextView tvStatus,
      @NonNull TextView tvTime, @NonNull RelativeLayout vStatus, @NonNull LinearLayout vTime) {
    this.rootView = rootView;
    this.imNetwork = imNetwork;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.vStatus = vStatus;
    this.vTime = vTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MilatroLayoutCallStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MilatroLayoutCallStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent only resolves layout parameters. Attaching requires parent to be
    // non-null, or addView throws.
    View root = inflater.inflate(R.layout.milatro_layout_call_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MilatroLayoutCallStatusBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup exits here with id holding the ID that was not found.
    missingId: {
      id = R.id.im_network;
      ImageView imNetwork = ViewBindings.findChildViewById(rootView, id);
      if (imNetwork == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // This step has no lookup and no null check, so it can never take the failure path. A
      // non-RelativeLayout root throws ClassCastException here instead.
      RelativeLayout vStatus = (RelativeLayout) rootView;

      id = R.id.v_time;
      // This is the last lookup. If v_time is absent, id equals R.id.v_time and the message names
      // it.
      LinearLayout vTime = ViewBindings.findChildViewById(rootView, id);
      if (vTime == null) {
        break missingId;
      }

      return new MilatroLayoutCallStatusBinding((RelativeLayout) rootView, imNetwork, tvName,
          tvStatus, tvTime, vStatus, vTime);
    }
    // The resource name gives the full ID name, which is clearer in the error than the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
