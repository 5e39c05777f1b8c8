/*
 * Obtains the TagRepository through getInstance on a background thread and delivers it through the
 * loader framework.
 */
package co.alnoto.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import co.alnoto.database.TagRepository;

public class DatabaseLoader extends AsyncTaskLoader<TagRepository>
{
	public DatabaseLoader(Context context)
	{
		super(context);
	}
	
	@Override
	public TagRepository loadInBackground() {
		return TagRepository.getInstance();
	}
}
