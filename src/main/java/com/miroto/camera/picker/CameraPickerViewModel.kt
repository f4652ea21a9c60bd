/*
 * Holds the camera picker's UI state and one-shot submit events, and loads media folders through
 * CameraMediaStore. configure must run first. It records the application context and a load key
 * built from the config, seeds state from cached folders, subscribes to folder updates and starts
 * a load. Until configure has run, startLoad does nothing. Folder results from both the observer
 * and a load replace the folders and pass the selection through retainSelectedItems. The
 * selection, mode and index methods only rewrite the single state value, and submissions go out as
 * Submit actions on events.
 */
package com.miroto.camera.picker

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

internal class CameraPickerViewModel : ViewModel() {
    private val stateFlow = MutableStateFlow(CameraPickerUiState())
    val uiState: StateFlow<CameraPickerUiState> = stateFlow.asStateFlow()

    /**
     * Has no replay or buffer, so an emit with no collector is dropped, and an emit with
     * collectors suspends until each has received it.
     */
    private val eventChannel = MutableSharedFlow<CameraPickerAction>()
    val events: SharedFlow<CameraPickerAction> = eventChannel.asSharedFlow()

    private var loadJob: Job? = null
    private var configureJob: Job? = null
    private var appContext: Context? = null
    /**
     * Last applied key; configure compares a new key to it with == and stops early when they
     * match.
     */
    private var key: CameraPickerLoadKey? = null

    fun configure(context: Context, config: CameraPickerConfig) {
        val newKey = CameraPickerLoadKey(config)
        // Stored before the key check, so a repeat call with an equal config still updates the
        // context that later startLoad calls use.
        appContext = context.applicationContext
        if (key == newKey) {
            return
        }
        key = newKey
        loadJob?.cancel()
        configureJob?.cancel()

        val cached = CameraMediaStore.getCachedFolders(
            isVideo = newKey.videoOnly,
            detectLivePhotos = newKey.detectLivePhoto,
            mixedMedia = newKey.mixedMode
        )

        // Replaces the whole state, so selection, index and load state from an earlier config are
        // dropped; with no cache, folders start empty.
        stateFlow.value = CameraPickerUiState(
            folders = cached.orEmpty(),
            pictureMode = if (config.livePhotoOnly) PickerItemType.LivePhoto else PickerItemType.Image
        )

        configureJob = viewModelScope.launch {
            CameraMediaStore.observeFolders(
                isVideo = newKey.videoOnly,
                detectLivePhotos = newKey.detectLivePhoto,
                mixedMedia = newKey.mixedMode
            ).collect { folders ->
                if (folders.isNotEmpty()) {
                    // Empty emissions are ignored, so the observer never clears existing folders.
                    // The index is clamped to the new displayFolders: index 4 with 3 display
                    // folders becomes 2, and with none it becomes 0.
                    val current = stateFlow.value
                    val updated = current.copy(folders = folders)
                    stateFlow.value = updated.copy(
                        currentFolderIndex = current.currentFolderIndex.coerceAtMost(
                            (updated.displayFolders.lastIndex).coerceAtLeast(0)
                        ),
                        selectedItems = retainSelectedItems(current.selectedItems, folders),
                        loadState = LoadState.Idle
                    )
                }
            }
        }

        // When cached folders exist, the load asks loadFolders to refresh rather than reuse them;
        // with nothing cached it runs with forceRefresh false.
        startLoad(forceRefresh = stateFlow.value.folders.isNotEmpty())
    }

    // Items already selected (same uri) are left as they are.
    fun addSelectedItem(item: CameraMediaItem) {
        val current = stateFlow.value
        val exists = current.selectedItems.any { it.uri == item.uri }
        stateFlow.value = if (exists) {
            current
        } else {
            current.copy(selectedItems = current.selectedItems + item)
        }
    }

    /**
     * Drops every item whose uri matches, so all duplicates by uri go together.
     */
    fun removeSelectedItem(item: CameraMediaItem) {
        stateFlow.value = stateFlow.value.let { state ->
            state.copy(selectedItems = state.selectedItems.filter { it.uri != item.uri })
        }
    }

    fun clearSelection() {
        stateFlow.value = stateFlow.value.copy(selectedItems = emptyList())
    }

    fun reload() {
        startLoad(forceRefresh = true)
    }

    /**
     * With 3 display folders, index 7 becomes 2 and -1 becomes 0; an empty list allows only 0.
     */
    fun setCurrentIndex(index: Int) {
        stateFlow.value = stateFlow.value.copy(
            currentFolderIndex = index.coerceIn(0, (stateFlow.value.displayFolders.lastIndex).coerceAtLeast(0))
        )
    }

    /**
     * A mode change clears the selection and returns to the first folder.
     */
    fun setMode(mode: PickerItemType) {
        stateFlow.value = stateFlow.value.copy(
            currentFolderIndex = 0,
            pictureMode = mode,
            selectedItems = emptyList()
        )
    }

    fun submitSelectedItems() {
        // Read now, so selection changes made after this call do not alter the submitted list.
        val selected = stateFlow.value.selectedItems
        if (selected.isEmpty()) return
        viewModelScope.launch {
            eventChannel.emit(CameraPickerAction.Submit(selected))
        }
    }

    fun submitSingle(item: CameraMediaItem) {
        viewModelScope.launch {
            eventChannel.emit(CameraPickerAction.Submit(listOf(item)))
        }
    }

    private fun startLoad(forceRefresh: Boolean) {
        // Returns silently until configure has supplied a context and key.
        val context = appContext ?: return
        val currentKey = key ?: return
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            stateFlow.value = stateFlow.value.copy(loadState = LoadState.Loading)
            // Child of the load job: after 300 ms, if the state is still Loading and there are no
            // folders, it switches to SlowLoading; finally cancels it on every outcome.
            val slowJob = launch {
                delay(300)
                if (stateFlow.value.loadState == LoadState.Loading && stateFlow.value.folders.isEmpty()) {
                    stateFlow.value = stateFlow.value.copy(loadState = LoadState.SlowLoading)
                }
            }

            try {
                // Null when loadFolders has not finished within 12 seconds.
                val folders = withTimeoutOrNull(12_000L) {
                    CameraMediaStore.loadFolders(
                        context = context,
                        isVideo = currentKey.videoOnly,
                        detectLivePhotos = currentKey.detectLivePhoto,
                        mixedMedia = currentKey.mixedMode,
                        forceRefresh = forceRefresh,
                        emitPreview = currentKey.emitPreview
                    )
                }
                when {
                    folders != null -> {
                        val current = stateFlow.value
                        stateFlow.value = current.copy(
                            folders = folders,
                            currentFolderIndex = 0,
                            selectedItems = retainSelectedItems(current.selectedItems, folders),
                            loadState = LoadState.Idle
                        )
                    }

                    // A timeout shows as TimedOut only when there is nothing to show. With folders
                    // present, no branch runs, and finally turns Loading into Idle while keeping
                    // the old folders.
                    stateFlow.value.folders.isEmpty() -> {
                        stateFlow.value = stateFlow.value.copy(loadState = LoadState.TimedOut)
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation by a newer load or configure is not recorded as
                // Failed.
                throw e
            } catch (e: Throwable) {
                if (stateFlow.value.folders.isEmpty()) {
                    stateFlow.value = stateFlow.value.copy(loadState = LoadState.Failed)
                }
            } finally {
                // Runs for every outcome, including cancellation. Unless this load was cancelled,
                // any state except TimedOut or Failed ends as Idle.
                slowJob.cancel()
                // isActive is false after cancellation, which leaves the load state for the newer
                // job to set.
                if (isActive &&
                    stateFlow.value.loadState != LoadState.TimedOut &&
                    stateFlow.value.loadState != LoadState.Failed
                ) {
                    stateFlow.value = stateFlow.value.copy(loadState = LoadState.Idle)
                }
                CameraMediaStore.refreshIfDue(context)
            }
        }
    }
}
