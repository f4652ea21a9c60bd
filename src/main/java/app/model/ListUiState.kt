/*
 * Generic list screen state: the items plus refresh, load-more, error and requested flags,
 * defaulting to empty and false.
 */
package app.model

data class ListUiState<T>(
    val list: List<T> = emptyList(),
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isError: Boolean = false,
    val hasRequested: Boolean = false,
)
