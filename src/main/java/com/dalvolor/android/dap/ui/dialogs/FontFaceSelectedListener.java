/*
 * Sets TextInputDialog's typeface field whenever the font spinner's selection changes, so that
 * TextInputOkListener can pass that typeface to the host. Each position matches the order in which
 * TextInputDialog.onCreateDialog() adds font names to the adapter.
 */
package com.dalvolor.android.dap.ui.dialogs;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;

final class FontFaceSelectedListener implements AdapterView.OnItemSelectedListener {
    final TextInputDialog dialog;

    FontFaceSelectedListener(TextInputDialog textInputDialog){
        dialog = textInputDialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 0 to 7 load bundled font files from assets, and 8 to 13 derive a style from a
        // system family. If the adapter entries are reordered without reordering these cases, the
        // label in the spinner and the font that is applied no longer agree.
        switch (position){
			// Each time an asset font is selected, its file is read again through the dialog's
			// context. Nothing is cached between selections.
			case 0:
				dialog.typeface =
						Typeface.
								createFromAsset(dialog.getContext().
										getAssets(),
										"fonts/Square 721 BT.TTF"
								);
				break;
			case 1:
				dialog.typeface =
						Typeface.createFromAsset(dialog.getContext().getAssets(),
								"fonts/Copperplate Gothic Bold BT.TTF"
						);
				break;
			case 2:
				dialog.typeface = Typeface.createFromAsset(dialog.getContext().getAssets(),
						"fonts/ChalkDust.TTF"
				);
				break;
			case 3:
				dialog.typeface =
						Typeface.createFromAsset(dialog.getContext().
								getAssets(),
								"fonts/TrendexLightSSi.TTF"
						);
				break;
			case 4:
				dialog.typeface =
						Typeface.createFromAsset(dialog.getContext().getAssets(),
								"fonts/Brush-Script.TTF"
						);
				break;
			case 5:
				dialog.typeface =
						Typeface.createFromAsset(dialog.getContext().getAssets(),
								"fonts/Comic Sans MS Bold.TTF"
						);
				break;
			case 6:
				dialog.typeface =
						Typeface.createFromAsset(dialog.getContext().getAssets(),
								"fonts/Old Typewriter Normal.ttf"
						);
				break;
			case 7:
				dialog.typeface =
						Typeface.createFromAsset(dialog.getContext().getAssets(),
								"fonts/Comic Strip.ttf"
						);
				break;
			case 8:
				// Positions 8 to 13 need no asset files. They combine a built-in family with a
				// style constant.
				dialog.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
				break;
			case 9:
				dialog.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
				break;
			case 10:
				dialog.typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
				break;
			case 11:
				dialog.typeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
				break;
			case 12:
				dialog.typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
				break;
			case 13:
				dialog.typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
				break;
			// Any other position leaves the current typeface unchanged.
			default:
				break;
		}
    }

    /**
     * When the selection is cleared, the last typeface is kept.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {}
}
