/*
 * Gives typed access to the voice call screen's views. inflate creates the layout and hands the
 * root to bind. bind resolves the avatar, an in-call container and four included layouts, each in
 * turn. The first absent view aborts the whole binding with a NullPointerException naming its ID,
 * so a caller never receives a partly filled object.
 */
package com.milatro.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milatro.widget.R;

/**
 * Typed view references for milatro_activity_voice_call. Unlike the video layout, it has an
 * avatar and no local or remote video frames.
 */
public final class MilatroActivityVoiceCallBinding implements ViewBinding {
  /**
   * getRoot returns this field. It comes from casting the view passed to bind, so a root of any
   * other type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final MilatroButtonEndCallBinding vBtnEndCall;

  @NonNull
  public final MilatroLayoutCallControlBinding vCallControl;

  @NonNull
  public final MilatroLayoutCallStatusBinding vCallStatus;

  @NonNull
  public final RelativeLayout vInCall;

  @NonNull
  public final MilatroLayoutIncomingCallBinding vIncomingCall;

  /**
   * Only bind calls this, and only after all six lookups have succeeded.
   */
  private MilatroActivityVoiceCallBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivAvatar, @NonNull MilatroButtonEndCallBinding vBtnEndCall,
      @NonNull MilatroLayoutCallControlBinding vCallControl,
      @NonNull MilatroLayoutCallStatusBinding vCallStatus, @NonNull RelativeLayout vInCall,
      @NonNull MilatroLayoutIncomingCallBinding vIncomingCall) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.vBtnEndCall = vBtnEndCall;
    this.vCallControl = vCallControl;
    this.vCallStatus = vCallStatus;
    this.vInCall = vInCall;
    this.vIncomingCall = vIncomingCall;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MilatroActivityVoiceCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MilatroActivityVoiceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching happens separately through
    // addView, and that call needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.milatro_activity_voice_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MilatroActivityVoiceCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each null check breaks out of this block with id set to the view that could not be found.
    // Code placed between the checks must not change id, or the error message would name the wrong
    // view.
    missingId: {
      id = R.id.iv_avatar;
      // The avatar is checked first, so a layout missing both it and an include reports iv_avatar.
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.v_btn_end_call;
      View vBtnEndCall = ViewBindings.findChildViewById(rootView, id);
      if (vBtnEndCall == null) {
        break missingId;
      }
      // The nested bind runs as soon as its container is found. A missing view inside the end-call
      // layout throws from there, before v_call_control is even searched for.
      MilatroButtonEndCallBinding binding_vBtnEndCall = MilatroButtonEndCallBinding.bind(vBtnEndCall);

      id = R.id.v_call_control;
      View vCallControl = ViewBindings.findChildViewById(rootView, id);
      if (vCallControl == null) {
        break missingId;
      }
      MilatroLayoutCallControlBinding binding_vCallControl = MilatroLayoutCallControlBinding.bind(vCallControl);

      id = R.id.v_call_status;
      View vCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (vCallStatus == null) {
        break missingId;
      }
      MilatroLayoutCallStatusBinding binding_vCallStatus = MilatroLayoutCallStatusBinding.bind(vCallStatus);

      id = R.id.v_in_call;
      RelativeLayout vInCall = ViewBindings.findChildViewById(rootView, id);
      if (vInCall == null) {
        break missingId;
      }

      id = R.id.v_incoming_call;
      View vIncomingCall = ViewBindings.findChildViewById(rootView, id);
      if (vIncomingCall == null) {
        break missingId;
      }
      MilatroLayoutIncomingCallBinding binding_vIncomingCall = MilatroLayoutIncomingCallBinding.bind(vIncomingCall);

      // Reached only when every lookup succeeded; the included layouts are stored as their binding
      // objects, not as raw views.
      return new MilatroActivityVoiceCallBinding((RelativeLayout) rootView, ivAvatar,
          binding_vBtnEndCall, binding_vCallControl, binding_vCallStatus, vInCall,
          binding_vIncomingCall);
    }
    // Example: if v_in_call is absent, id holds R.id.v_in_call, and getResourceName turns it into
    // the full name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
