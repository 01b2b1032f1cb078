/*
 * Gives typed access to the video call screen's views. inflate builds the layout and passes its
 * root to bind. bind looks up each required child by ID in a fixed order and wraps the four
 * included layouts in their own binding classes. It returns an instance only when every lookup
 * succeeds; otherwise it stops at the first absent view and throws a NullPointerException naming
 * that ID.
 */
package com.milatro.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milatro.widget.R;
import com.milatro.widget.common.custom_view.draggable_view.DraggableFrameLayout;
import com.milatro.widget.common.custom_view.scanner_view.ScannerOverlayView;

/**
 * Holds typed references to the views of milatro_activity_video_call. Every field is non-null
 * once bind returns.
 */
public final class MilatroActivityVideoCallBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the view it receives to RelativeLayout,
   * so if the layout's root has another type, bind throws ClassCastException instead of the
   * missing-view exception.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DraggableFrameLayout dflLocal;

  /**
   * Nested binding for the included end-call layout. It is built by that class's bind on the child
   * found under v_btn_end_call, so its own fields are resolved inside that child.
   */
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

  @NonNull
  public final FrameLayout vLocal;

  @NonNull
  public final FrameLayout vRemote;

  @NonNull
  public final ScannerOverlayView vScanner;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * has passed.
   */
  private MilatroActivityVideoCallBinding(@NonNull RelativeLayout rootView,
      @NonNull DraggableFrameLayout dflLocal, @NonNull MilatroButtonEndCallBinding vBtnEndCall,
      @NonNull MilatroLayoutCallControlBinding vCallControl,
      @NonNull MilatroLayoutCallStatusBinding vCallStatus, @NonNull RelativeLayout vInCall,
      @NonNull MilatroLayoutIncomingCallBinding vIncomingCall, @NonNull FrameLayout vLocal,
      @NonNull FrameLayout vRemote, @NonNull ScannerOverlayView vScanner) {
    this.rootView = rootView;
    this.dflLocal = dflLocal;
    this.vBtnEndCall = vBtnEndCall;
    this.vCallControl = vCallControl;
    this.vCallStatus = vCallStatus;
    this.vInCall = vInCall;
    this.vIncomingCall = vIncomingCall;
    this.vLocal = vLocal;
    this.vRemote = vRemote;
    this.vScanner = vScanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MilatroActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MilatroActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view afterwards, so bind always receives the
    // inflated root rather than the parent. When attachToParent is true, parent must not be null,
    // or addView throws.
    View root = inflater.inflate(R.layout.milatro_activity_video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MilatroActivityVideoCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labeled block: a failed lookup breaks out while id still holds the ID that was not found.
    // The code after the block turns that ID into its resource name for the exception message.
    missingId: {
      id = R.id.dfl_local;
      // findChildViewById searches the views under rootView and returns null when none has this
      // ID, which sends control to the failure path.
      DraggableFrameLayout dflLocal = ViewBindings.findChildViewById(rootView, id);
      if (dflLocal == null) {
        break missingId;
      }

      id = R.id.v_btn_end_call;
      View vBtnEndCall = ViewBindings.findChildViewById(rootView, id);
      if (vBtnEndCall == null) {
        break missingId;
      }
      // The included layout's own bind runs before the next lookup here. A view missing inside the
      // include therefore throws from that nested bind with the nested ID, and later lookups in
      // this method never run.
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

      id = R.id.v_local;
      FrameLayout vLocal = ViewBindings.findChildViewById(rootView, id);
      if (vLocal == null) {
        break missingId;
      }

      id = R.id.v_remote;
      FrameLayout vRemote = ViewBindings.findChildViewById(rootView, id);
      if (vRemote == null) {
        break missingId;
      }

      id = R.id.v_scanner;
      ScannerOverlayView vScanner = ViewBindings.findChildViewById(rootView, id);
      if (vScanner == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view. The cast relies on the layout's root
      // being a RelativeLayout.
      return new MilatroActivityVideoCallBinding((RelativeLayout) rootView, dflLocal,
          binding_vBtnEndCall, binding_vCallControl, binding_vCallStatus, vInCall,
          binding_vIncomingCall, vLocal, vRemote, vScanner);
    }
    // Example: if v_local is absent, id still equals R.id.v_local. The message then ends with that
    // ID's full resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
