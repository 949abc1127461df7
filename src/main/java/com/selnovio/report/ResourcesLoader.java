/*
 * Process-wide holder for a Context, used to read raw resources by name. The first init call
 * creates the single instance and later calls are ignored, so the first Context given is the one
 * kept. get returns null until init has run.
 */
package com.selnovio.report;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

@Keep
public class ResourcesLoader
{
	private static ResourcesLoader resourcesLoader;

	private Context context;

	private ResourcesLoader(Context context)
	{
		this.context = context;
	}

	public static void init(Context context)
	{
		if (resourcesLoader == null)
		{
			resourcesLoader = new ResourcesLoader(context);
		}
	}

	public static @Nullable ResourcesLoader get()
	{
		return resourcesLoader;
	}

	public Context getContext()
	{
		return context;
	}

	@NonNull
	@Keep
	public final byte[] readRawResource(String resName) {
		InputStream inputStream = null;

		try
		{
			// getIdentifier returns 0 when no raw resource has that name; openRawResource then
			// throws the unchecked Resources.NotFoundException, which is not caught here.
			int rawId = context.getResources().getIdentifier(resName, "raw",
					context.getPackageName());
			inputStream = context.getResources().openRawResource(rawId);

			return IoUtils.readFully(inputStream);
		} catch (IOException exception)
		{
			// Read failures become unchecked, so the method returns bytes or throws, never null.
			throw new IllegalStateException(exception);
		} finally {
			IoUtils.closeQuietly(inputStream);
		}
	}

}
