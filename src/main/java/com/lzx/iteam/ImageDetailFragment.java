package com.lzx.iteam;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * ImagePagerActivity 的一页: 显示一张图片。
 * 来源 1、2、3 是本地文件路径; 4 是网络地址, 先显示缩略图, 再换成原图。
 */
public class ImageDetailFragment extends Fragment {

	private String mImageUrl;
	private String mThumbnailUrl;
	private int mImageOrigin;
	private ImageView mImageView;
	private ProgressBar mProgressBar;

	/**
	 * Arguments go into a Bundle rather than straight into fields, so they survive the system
	 * recreating the fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl, String thumbnailUrl, int imageOrigin) {
		ImageDetailFragment f = new ImageDetailFragment();

		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putString("thumbnail", thumbnailUrl);
		args.putInt("image_origin", imageOrigin);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		mThumbnailUrl = getArguments() != null ? getArguments().getString("thumbnail") : null;
		// Missing arguments leave the url null and the origin 0, which takes the local-file
		// branch.
		mImageOrigin = getArguments() != null ? getArguments().getInt("image_origin") : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		mProgressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (mImageOrigin == 4) {
			if (!StringUtil.isEmpty(mThumbnailUrl)) {
				// 缩略图出来(或失败)后再加载原图
				ImageLoaderInterface.imageLoader.displayImage(mThumbnailUrl, mImageView,
						ImageLoaderInterface.optionEventImage, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								loadOriginal(mImageUrl);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								// A failed thumbnail still moves on to the full image, so the page
								// is not left blank because of the thumbnail alone.
								loadOriginal(mImageUrl);
							}
						});
			} else {
				loadOriginal(mImageUrl);
			}
		} else {
			// 本地图片
			loadOriginal("file://" + mImageUrl);
		}
	}

	/**
	 * 加载原图; 加载时不换成默认图, 缩略图一直显示到原图出来。
	 */
	private void loadOriginal(String uri) {
		// The thumbnail callback can arrive after the fragment has left its activity; this stops a
		// load into a detached view.
		if (!isAdded()) {
			return;
		}
		// Copies the shared event-image options and changes only the loading image and scaling.
		// IN_SAMPLE_INT decodes the image reduced by a whole-number factor to fit the view, which
		// limits memory for large originals.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(ImageLoaderInterface.optionEventImage)
				.showImageOnLoading(0)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		ImageLoaderInterface.imageLoader.displayImage(uri, mImageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mProgressBar.setVisibility(View.GONE);
			}
		});
	}
}
