/*
 * One page of the onboarding pager; each page shows an image and a message chosen by its position.
 * newInstance stores the position in the arguments. onViewCreated reads it back, preferring saved
 * state, binds the views and fills them, and onSaveInstanceState writes it out under the same key.
 */
package br.com.cylerel.vistorias.authorization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import br.com.cylerel.vistorias.R;
import br.com.cylerel.vistorias.common.BaseFragment;

public class OnBoardingPageFragment extends BaseFragment {
    /**
     * The same key is used in the arguments bundle and in the saved-state bundle.
     */
    private static String pagePositionKey = "PAGE_POSITION_KEY";

    private int position;

    private ImageView imageView;
    private TextView messageView;

    /**
     * Both arguments are resource IDs; getActivity() has to return the host, so this runs only
     * while the fragment is attached.
     */
    private void bindPage(int message, int image) {
        imageView.setImageDrawable(getActivity().getResources().getDrawable(image));
        messageView.setText(message);
    }

    public static OnBoardingPageFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(pagePositionKey, position);
        OnBoardingPageFragment fragment = new OnBoardingPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void readPosition(Bundle arguments) {
        position = arguments.getInt(pagePositionKey);
    }

    private void bindPageForPosition() {
        // Only positions 0 to 3 have content; any other value throws IllegalArgumentException when
        // the view is created.
        switch(position) {
            case 0:
                bindPage(R.string.bem_vindo_a_redestimare, R.drawable.ic_logo_light);
                break;
            case 1:
                bindPage(R.string.precisamos_da_sua_permissao_para_usar,
                        R.drawable.ic_camera_light);
                break;
            case 2:
                bindPage(R.string.lembre_se_de_capturar_todas_as_partes,
                        R.drawable.ic_all_around);
                break;
            case 3:
                bindPage(R.string.mantenha_as_partes_principais_do,
                        R.drawable.ic_correct_photo);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_page, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt(pagePositionKey, position);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state comes first, and the position saved in onSaveInstanceState is the same one
        // first read from the arguments.
        if(savedInstanceState != null) {
            readPosition(savedInstanceState);
        } else {
            readPosition(getArguments());
        }

        imageView = (ImageView) view.findViewById(R.id.onboarding_image);
        messageView = (TextView) view.findViewById(R.id.onboarding_message);

        bindPageForPosition();
    }
}
