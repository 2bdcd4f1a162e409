package it.selvitia.filechooser;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs at most one load task at a time. Progress and results from a task that is no longer
 * currentTask are dropped.
 */
public class FileListViewModel extends ViewModel {

	public final MutableLiveData<File> directoryResult = new MutableLiveData<>();

	public final MutableLiveData<File> fileResult = new MutableLiveData<>();

	public final MutableLiveData<List<FileListItem>> items = new MutableLiveData<>();

	public final MutableLiveData<ListState> state = new MutableLiveData<>();

	private File currentDirectory;
	private String searchQuery;
	/**
	 * Index to scroll to once, or -1 for none. consumeScrollPosition hands it out a single time
	 * and then resets it to -1.
	 */
	private int pendingPosition = -1;

	/**
	 * The task currently running, or null if none is running
	 */
	private BaseLoadTask currentTask;

	/**
	 * Comparator to sort file by lower case name
	 */
	private static final Comparator<FileListItem> NAME_ORDER = new Comparator<FileListItem>() {
		@Override
		public int compare(FileListItem item1, FileListItem item2) {
			// Case-insensitive order using the default locale, so "b.txt" sorts before "C.txt".
			return item1.file.getName().toLowerCase().compareTo(item2.file.getName().toLowerCase());
		}
	};

	/**
	 * Clears currentTask before cancelling, so callbacks the old task has already queued see it is
	 * no longer current and do nothing.
	 */
	@Override
	protected void onCleared() {
		BaseLoadTask previous = currentTask;
		currentTask = null;

		if (previous != null) {
			previous.cancel(false);
		}
	}

	public int consumeScrollPosition() {
		int result = pendingPosition;
		pendingPosition = -1;
		return result;
	}

	public File getCurrentDirectory() {
		return currentDirectory;
	}

	public String getSearchQuery() {
		return searchQuery;
	}

	public void loadDirectory(FileListFilter filter, File directory, File fileToSelectIfExists) {
		startTask(new DirectoryTask(filter, directory, fileToSelectIfExists));
	}

	public void search(FileListFilter filter, File directory, String query) {
		startTask(new SearchTask(filter, directory, query));
	}

	/**
	 * Must be called on the main thread, because onPreExecute runs on the calling thread and
	 * writes fields the callbacks read. The previous task is cancelled without interruption, so it
	 * may keep running in the pool beside the new one.
	 */
	private void startTask(BaseLoadTask task) {
		BaseLoadTask previous = currentTask;
		currentTask = task;

		if (previous != null) {
			previous.cancel(false);
		}

		currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The state of the file list.
	 */
	public enum ListState {

		/**
		 * A  directory is currently loaded and visualized
		 */
		DIRECTORY,

		/**
		 * A  directory is currently loading
		 */
		DIRECTORY_LOADING,

		/**
		 * The last query result is currently visualized
		 */
		SEARCH,

		/**
		 * A search is currently progressing
		 */
		SEARCH_LOADING
	}

	private abstract class BaseLoadTask extends AsyncTask<Void, List<FileListItem>, List<FileListItem>> {

		protected final File directory;
		protected final FileListFilter filter;

		public BaseLoadTask(FileListFilter filter, File directory) {
			this.filter = filter;
			this.directory = directory;
		}
	}

	private class DirectoryTask extends BaseLoadTask {

		private int foundIndex = -1;
		private final File target;

		public DirectoryTask(FileListFilter filter, File directory, File target) {
			super(filter, directory);

			this.target = target;
		}

		@Override
		protected List<FileListItem> doInBackground(Void... voids) {
			ArrayList<FileListItem> result = new ArrayList<>();

			// list files
			File[] files = directory.listFiles();

			// listFiles gives null when the path cannot be listed, and the list then stays empty.
			if (files != null) {
				// add them to result, only if the filter accept them
				for (File file : files) {
					FileListItem item = filter.filter(file);
					if (item != null)
						result.add(item);
				}

				// sort by name
				Collections.sort(result, NAME_ORDER);
			}

			// Position of target in the sorted list, e.g. 2 when it is third. It stays -1 when the
			// target is absent, so no scroll happens.
			if (target != null) {
				// if a target should be searched, search it
				int index = 0;
				for (FileListItem item : result) {
					if (target.equals(item.file)) {
						foundIndex = index;
						break;
					}

					index++;
				}
			} else {
				// if no target, we want the caller to scroll to top
				foundIndex = 0;
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			currentDirectory = directory;
			// A null query marks directory mode for getSearchQuery.
			searchQuery = null;
			state.setValue(ListState.DIRECTORY_LOADING);
			items.setValue(null);
		}

		@Override
		protected void onPostExecute(List<FileListItem> result) {
			// Drops the result of a task that was replaced or cleared.
			if (currentTask != this)
				return;

			currentTask = null;
			pendingPosition = foundIndex;
			state.setValue(ListState.DIRECTORY);
			items.setValue(result);
		}
	}

	private class SearchTask extends BaseLoadTask {

		private final LinkedList<File> pendingDirectories = new LinkedList<>();
		/**
		 * Written on the main thread and read in doInBackground, hence volatile.
		 */
		private volatile boolean canPublish = true;
		private volatile long nextPublishTime = 0;
		private final String query;

		public SearchTask(FileListFilter filter, File directory, String query) {
			super(filter, directory);

			this.query = query;

			pendingDirectories.add(directory);
		}

		/**
		 * Name-ordered walk below directory. An empty query matches every entry, and a null query
		 * throws here.
		 */
		@Override
		protected List<FileListItem> doInBackground(Void... voids) {
			// lower case query
			String query = this.query.toLowerCase();

			ArrayList<FileListItem> result = new ArrayList<>();

			// support for search directory
			ArrayList<File> pendingDirectoriesScan = new ArrayList<>();
			ArrayList<FileListItem> pendingResut = new ArrayList<>();

			// result size last published
			int lastPublished = 0;

			// Cancellation is checked only between directories, so one listing always finishes.
			while (!isCancelled() && pendingDirectories.size() > 0) {
				// take the next directory to scan
				File directory=pendingDirectories.removeFirst();

				// list files
				File[] files = directory.listFiles();

				if (files != null) {
					pendingResut.clear();

					// sort by name
					Arrays.sort(files, FileUtils.nameComparator);

					// add them to result, only if the filter accept them
					for (File file : files) {
						// directory scan ignores filter
						if (file.isDirectory()) {
							pendingDirectoriesScan.add(file);
						}

						// file search consider filter
						if (FileUtils.getBaseName(file).toLowerCase().contains(query)) {
							// Only enabled files and directories are listed, but every
							// subdirectory is scanned whatever the filter returns.
							FileListItem fileListItem = filter.filter(file);

							if (fileListItem != null && (fileListItem.type == FileListItem.TYPE_FILE_ENABLED
									|| fileListItem.type == FileListItem.TYPE_DIRECTORY))
								pendingResut.add(fileListItem);
						}
					}

					// subdirectories are scanned before the remaining pending ones
					pendingDirectories.addAll(0, pendingDirectoriesScan);
					// Putting the children at the front makes the walk depth-first. Scanning A
					// with children B and C while D waits gives the order B, C, D.
					pendingDirectoriesScan.clear();

					// if an element was found, add it to result
					if (pendingResut.size() > 0) {
						// A header row precedes each directory's matches. Directories with no
						// match add nothing.
						FileListItem parent = new FileListItem(directory, FileListItem.TYPE_HEADER, 0, 0);
						result.add(parent);
						result.addAll(pendingResut);
					}

					// publish changes if the result grew since the last publish and no delay is needed
					if (lastPublished < result.size() &&
							canPublish && nextPublishTime <= System.currentTimeMillis()) {

						// Publishing happens at most once per 300 ms after the last delivered
						// update. The full list still arrives through onPostExecute.
						lastPublished = result.size();

						// copy list for safe operations
						List<FileListItem> publish = new ArrayList<>(result.size());
						// A copy, so the main thread never reads the list the worker keeps
						// growing.
						publish.addAll(result);
						publishProgress(publish);
					}
				}
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			currentDirectory = directory;
			searchQuery = query;
			state.setValue(ListState.SEARCH_LOADING);
			items.setValue(null);
		}

		@Override
		protected void onProgressUpdate(List<FileListItem>[] result) {
			if (currentTask != this)
				return;

			items.setValue(result[0]);

			// reset the publish delay
			nextPublishTime = System.currentTimeMillis() + 300;
			canPublish = true;
		}

		@Override
		protected void onPostExecute(List<FileListItem> result) {
			if (currentTask != this)
				return;

			currentTask = null;
			state.setValue(ListState.SEARCH);
			items.setValue(result);
		}
	}
}
