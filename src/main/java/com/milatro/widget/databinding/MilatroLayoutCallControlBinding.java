/*
 * Gives typed access to the call control bar: four image buttons plus three frame containers.
 * inflate creates the layout and bind looks up each view in declaration order. The first one
 * absent ends the lookup with a NullPointerException naming its ID; the video and voice bindings
 * call this bind on their included control view.
 */
package com.milatro.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milatro.widget.R;

/**
 * Binding for milatro_layout_call_control. All four buttons and three frames must be present, or
 * bind throws.
 */
public final class MilatroLayoutCallControlBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout, because bind casts the given view to that type before
   * constructing.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The buttons and their frames are separate fields. btnMute has no frame, so code that hides a
   * control by its frame cannot do so for mute through this binding.
   */
  @NonNull
  public final ImageButton btnCamera;

  @NonNull
  public final ImageButton btnMute;

  @NonNull
  public final ImageButton btnSpeaker;

  @NonNull
  public final ImageButton btnSwitch;

  @NonNull
  public final FrameLayout vBtnCamera;

  @NonNull
  public final FrameLayout vBtnSpeaker;

  @NonNull
  public final FrameLayout vBtnSwitch;

  /**
   * Private; bind is the only caller, so every field has passed its null check first.
   */
  private MilatroLayoutCallControlBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCamera, @NonNull ImageButton btnMute,
      @NonNull ImageButton btnSpeaker, @NonNull ImageButton btnSwitch,
      @NonNull FrameLayout vBtnCamera, @NonNull FrameLayout vBtnSpeaker,
      @NonNull FrameLayout vBtnSwitch) {
    this.rootView = rootView;
    this.btnCamera = btnCamera;
    this.btnMute = btnMute;
    this.btnSpeaker = btnSpeaker;
    this.btnSwitch = btnSwitch;
    this.vBtnCamera = vBtnCamera;
    this.vBtnSpeaker = vBtnSpeaker;
    this.vBtnSwitch = vBtnSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MilatroLayoutCallControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, leaving the root's layout parameters unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MilatroLayoutCallControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, or addView throws after inflation.
    View root = inflater.inflate(R.layout.milatro_layout_call_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MilatroLayoutCallControlBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup leaves the labeled block with id still naming the view that was searched for
    // last.
    missingId: {
      id = R.id.btn_camera;
      // Buttons are searched before frames. If btn_mute and v_btn_switch are both absent, the
      // error names btn_mute, because the search stops there.
      ImageButton btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btn_mute;
      ImageButton btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btn_speaker;
      ImageButton btnSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeaker == null) {
        break missingId;
      }

      id = R.id.btn_switch;
      ImageButton btnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitch == null) {
        break missingId;
      }

      id = R.id.v_btn_camera;
      // findChildViewById searches beneath rootView, so these frames may sit at any depth under
      // it.
      FrameLayout vBtnCamera = ViewBindings.findChildViewById(rootView, id);
      if (vBtnCamera == null) {
        break missingId;
      }

      id = R.id.v_btn_speaker;
      FrameLayout vBtnSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (vBtnSpeaker == null) {
        break missingId;
      }

      id = R.id.v_btn_switch;
      FrameLayout vBtnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vBtnSwitch == null) {
        break missingId;
      }

      // All seven lookups passed, so every argument is non-null here.
      return new MilatroLayoutCallControlBinding((LinearLayout) rootView, btnCamera, btnMute,
          btnSpeaker, btnSwitch, vBtnCamera, vBtnSpeaker, vBtnSwitch);
    }
    // Example: if v_btn_speaker is missing, id equals R.id.v_btn_speaker, and its resource name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
