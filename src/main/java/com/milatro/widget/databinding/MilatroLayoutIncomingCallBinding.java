/*
 * Inflates the incoming-call layout and gathers its answer button, reject button, avatar image and
 * caller-name text into one object, failing at once if any of them is absent. Both inflate methods
 * end in bind, which also works on a view inflated elsewhere, and getRoot returns the
 * RelativeLayout at the top of the layout.
 */
package com.milatro.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milatro.widget.R;

/**
 * Holds typed references to the views of milatro_layout_incoming_call. Every field is non-null
 * once bind returns.
 */
public final class MilatroLayoutIncomingCallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnAnswer;

  @NonNull
  public final ImageButton btnReject;

  @NonNull
  public final ImageView ivAvatarIncoming;

  @NonNull
  public final TextView tvFrom;

  private MilatroLayoutIncomingCallBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnAnswer, @NonNull ImageButton btnReject,
      @NonNull ImageView ivAvatarIncoming, @NonNull TextView tvFrom) {
    this.rootView = rootView;
    this.btnAnswer = btnAnswer;
    this.btnReject = btnReject;
    this.ivAvatarIncoming = ivAvatarIncoming;
    this.tvFrom = tvFrom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MilatroLayoutIncomingCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MilatroLayoutIncomingCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; it is added to the parent afterwards, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.milatro_layout_incoming_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MilatroLayoutIncomingCallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the ID looked up last, so breaking out of this block leaves it naming the
    // first missing view for the message below.
    missingId: {
      id = R.id.btn_answer;
      ImageButton btnAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btnAnswer == null) {
        break missingId;
      }

      id = R.id.btn_reject;
      ImageButton btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.iv_avatar_incoming;
      ImageView ivAvatarIncoming = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarIncoming == null) {
        break missingId;
      }

      id = R.id.tv_from;
      TextView tvFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvFrom == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root makes this cast fail with
      // ClassCastException.
      return new MilatroLayoutIncomingCallBinding((RelativeLayout) rootView, btnAnswer, btnReject,
          ivAvatarIncoming, tvFrom);
    }
    // Reached only when a lookup returned null; the exception carries the resource name of that
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
