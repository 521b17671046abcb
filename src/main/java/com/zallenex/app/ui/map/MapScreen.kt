/*
 * Hosts the map screen: a MapLibre MapView embedded through AndroidView, driven by MapViewModel
 * for stops, filters, search and location, by RouteViewModel for an active route, and by
 * StopDetailViewModel for the detail sheet. The style callback creates three GeoJSON sources and
 * then sets style. LaunchedEffects keyed on style and on the view models' state write stops, the
 * user dot and the route line into those sources, so nothing is written before they exist.
 * One-shot flows move the camera or open a stop through collector objects. Each camera idle saves
 * the camera and reports the visible bounds and zoom to the view model.
 */
package com.zallenex.app.ui.map

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.zallenex.app.R
import com.zallenex.app.ui.route.RouteSheet
import com.zallenex.app.ui.route.RouteViewModel
import com.zallenex.app.ui.stopdetail.StopDetailSheetContent
import com.zallenex.app.ui.stopdetail.StopDetailViewModel
import com.zallenex.app.ui.theme.ZallenexColors
import com.zallenex.app.ui.theme.ZallenexShapes
import com.zallenex.app.ui.theme.ZallenexType
import com.zallenex.app.ui.you.SelectPill
import kotlin.math.hypot
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

private const val STYLE_URL = "https://basemaps.cartocdn.com/gl/dark-matter-gl-style/style.json"
/**
 * Public source ids; the style callback creates sources under these ids, and the effects look them
 * up by the same ids.
 */
const val STOPS_SOURCE = "stops"
const val USER_SOURCE = "user-location"
const val ROUTE_SOURCE = "route"

// Where the camera starts before a location fix: central Seattle.
private const val DEFAULT_LAT = 47.6062
private const val DEFAULT_LON = -122.3321
/**
 * Used with the default point whenever no camera was saved.
 */
private const val DEFAULT_ZOOM = 11.0
/**
 * ARGB colours as Int, the form PropertyFactory's colour setters take here; toInt keeps the low 32
 * bits, so the alpha byte survives as a negative Int.
 */
private const val AMBER = 0xFFF2A93B.toInt()
private const val BLUE = 0xFF4C8DFF.toInt()
private const val OBSIDIAN = 0xFF0B0D0F.toInt()

/**
 * The map: score-chip markers for the ranked stops in view, the stop list (or the route's stops) in
 * a bottom sheet, filters, place search, routing and the locate button. Tapping a stop selects it;
 * its card opens the detail sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapScreen(
    onOpenReview: (String) -> Unit,
    onOpenCompare: () -> Unit,
    viewModel: MapViewModel = hiltViewModel(),
    routeViewModel: RouteViewModel = hiltViewModel(),
    detailViewModel: StopDetailViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // mapState and routeState stay State objects, not delegated values, so the click listener and
    // sheet callbacks, created once, read .value when they run and see the latest stops and
    // results.
    val mapState = viewModel.state.collectAsState()
    val routeState = routeViewModel.state.collectAsState()
    val canVote by viewModel.canVote.collectAsState()
    val reason by viewModel.reason.collectAsState()
    val userLocation by viewModel.userLocation.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    val searchResults by viewModel.searchResults.collectAsState()
    val searching by viewModel.searching.collectAsState()
    // A holder handed to the camera collectors and read by the route effect; it stays null until
    // getMapAsync delivers the map.
    val mapRef = remember { mutableStateOf<MapLibreMap?>(null) }
    var style by remember { mutableStateOf<Style?>(null) }
    // A non-null id opens the detail sheet; it is a holder so DetailStopCollector can be handed
    // the same state.
    val detailStopId = remember { mutableStateOf<String?>(null) }
    var detailArrival by remember { mutableStateOf<Long?>(null) }
    var selected by remember { mutableStateOf<UiStop?>(null) }
    var showSearch by remember { mutableStateOf(false) }
    var showRoute by remember { mutableStateOf(false) }
    val scaffoldState = rememberBottomSheetScaffoldState()
    val sheetScope = rememberCoroutineScope()
    // The sheet content, the route or clear button, and what a stop tap does all switch on this.
    val inRoute = routeState.value.route != null

    // Either fine or coarse access is enough; it is re-checked on every call, so a grant made in
    // system settings is seen without recomposition.
    fun hasLocationPermission() = listOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    ).any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    // Recenters only if at least one of the two was granted; a full denial does nothing.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { granted ->
        if (granted.values.any { it }) viewModel.recenterOnUser()
    }
    // Updates the card's local state and the view model together, so the two never disagree about
    // the selection.
    fun select(ui: UiStop?) {
        selected = ui
        viewModel.selectStop(ui)
    }
    // Both values are keys of the detail LaunchedEffect below, so reopening a stop with a
    // different arrival time loads it again.
    fun openDetail(id: String, arrivalMillis: Long?) {
        detailArrival = arrivalMillis
        detailStopId.value = id
    }

    // Without permission nothing happens here; the locate button asks for it instead.
    LaunchedEffect(Unit) {
        if (!hasLocationPermission()) return@LaunchedEffect
        // The camera follows the driver once per session; later visits only refresh the dot.
        if (viewModel.hasCenteredOnUser) viewModel.refreshUserLocation()
        else {
            // The flag lives in the view model, which survives leaving the map for Compare or
            // Review, so coming back only refreshes the dot.
            viewModel.hasCenteredOnUser = true
            viewModel.recenterOnUser()
        }
    }
    // Each collector gets the mapRef holder rather than a map, because an event may arrive before
    // getMapAsync has delivered one.
    LaunchedEffect(Unit) { viewModel.recenter.collect(LocationZoom12Collector(mapRef)) }
    LaunchedEffect(Unit) { viewModel.searchMove.collect(LocationZoom13Collector(mapRef)) }
    LaunchedEffect(Unit) {
        viewModel.pendingStop.collect(DetailStopCollector(viewModel, detailStopId))
    }

    // MapLibre.getInstance must run before a MapView is built; remember keeps one view for this
    // composable's lifetime, across recompositions.
    val mapView = remember {
        MapLibre.getInstance(context)
        MapView(context)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // The MapView needs the host lifecycle forwarded to start, pause and free its renderer. The
    // returned ObserverRemover, built from the owner and observer, is this effect's dispose
    // result.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> mapView.onStart()
                Lifecycle.Event.ON_RESUME -> mapView.onResume()
                Lifecycle.Event.ON_PAUSE -> mapView.onPause()
                Lifecycle.Event.ON_STOP -> mapView.onStop()
                Lifecycle.Event.ON_DESTROY -> mapView.onDestroy()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        ObserverRemover(lifecycleOwner, observer)
    }
    // Keyed on the remembered view, so the listeners and style are attached once per MapView.
    LaunchedEffect(mapView) {
        mapView.getMapAsync { map ->
            val saved = viewModel.savedCamera
            // savedCamera is read as [lat, lon, zoom]; when it is null, the default point and zoom
            // are used.
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(saved?.get(0) ?: DEFAULT_LAT, saved?.get(1) ?: DEFAULT_LON),
                    saved?.get(2) ?: DEFAULT_ZOOM,
                ),
            )
            // Fires when a pan, zoom or fling settles, not per frame; it saves the camera for the
            // next visit and reports the bounds as west, south, east and north with the zoom.
            map.addOnCameraIdleListener {
                val camera = map.cameraPosition
                val bounds = map.projection.visibleRegion.latLngBounds
                viewModel.saveCamera(
                    camera.target!!.latitude,
                    camera.target!!.longitude,
                    camera.zoom,
                )
                viewModel.onViewportChanged(
                    bounds.longitudeWest,
                    bounds.latitudeSouth,
                    bounds.longitudeEast,
                    bounds.latitudeNorth,
                    camera.zoom,
                )
            }
            // MapMoveListener gets the sheet state and a scope because SheetState's expand and
            // collapse calls suspend.
            map.addOnMoveListener(MapMoveListener(sheetScope, scaffoldState.bottomSheetState))
            // The chips are symbols drawn into the map, not views that take clicks, so a tap is
            // matched to the stops' screen points: within 24 dp, about a fingertip, and the
            // nearest one where chips overlap.
            map.addOnMapClickListener { tap ->
                val at = map.projection.toScreenLocation(tap)
                // Density turns 24 dp into pixels, the unit of the projected points; at density
                // 2.75 the slop is 66 px.
                val slop = 24 * context.resources.displayMetrics.density
                // Every listed stop is projected on each tap; with a 66 px slop, chips 10 px and
                // 30 px away both pass and the 10 px one wins.
                val hit = mapState.value.stops
                    .map { it to map.projection.toScreenLocation(LatLng(it.stop.lat, it.stop.lon)) }
                    .map { (ui, p) -> ui to hypot(p.x - at.x, p.y - at.y) }
                    .filter { it.second <= slop }
                    .minByOrNull { it.second }?.first
                // Returning true consumes the tap; a miss returns false, so the map handles it as
                // usual and the current selection stays.
                hit?.let(::select)
                hit != null
            }
            // Sources and layers are added in drawing order: the route line first, then the chips
            // and the user dot above it.
            map.setStyle(Style.Builder().fromUri(STYLE_URL)) { loaded ->
                loaded.addSource(GeoJsonSource(ROUTE_SOURCE))
                loaded.addLayer(
                    LineLayer("route-line", ROUTE_SOURCE)
                        .withProperties(
                            PropertyFactory.lineColor(AMBER),
                            PropertyFactory.lineWidth(4f),
                        ),
                )
                loaded.addSource(GeoJsonSource(STOPS_SOURCE))
                // "{icon}" reads each feature's icon property, the image key set in the marker
                // effect, so each stop draws its own chip; overlap is allowed so collisions hide
                // no chip.
                loaded.addLayer(
                    SymbolLayer("stop-chips", STOPS_SOURCE)
                        .withProperties(
                            PropertyFactory.iconImage("{icon}"),
                            PropertyFactory.iconAllowOverlap(true),
                        ),
                )
                loaded.addSource(GeoJsonSource(USER_SOURCE))
                loaded.addLayer(
                    CircleLayer("user-dot", USER_SOURCE).withProperties(
                        PropertyFactory.circleColor(BLUE),
                        PropertyFactory.circleRadius(7f),
                        PropertyFactory.circleStrokeColor(OBSIDIAN),
                        PropertyFactory.circleStrokeWidth(2f),
                    ),
                )
                // Setting style only now starts the effects keyed on it, after all three sources
                // exist.
                style = loaded
            }
            // Published once the listeners are attached and the style is requested; the style may
            // still be loading at this point.
            mapRef.value = map
        }
    }

    // Markers: one chip image per score and style, drawn once and shared by every stop that
    // uses it.
    LaunchedEffect(style, mapState.value.stops) {
        // Skipped until the style loads, then run again whenever the stop list changes.
        val loaded = style ?: return@LaunchedEffect
        val features = mapState.value.stops.mapIndexed { index, ui ->
            val top = index == 0 && ui.compatible
            val key = ScoreChipFactory.imageKey(ui.score, top, ui.enriched)
            // An image is added only when the style lacks its key, so ten stops that all score 72
            // with the same flags share one bitmap.
            if (loaded.getImage(key) == null) loaded.addImage(
                key,
                ScoreChipFactory.chip(context, ui.score, top, ui.enriched),
            )
            // GeoJSON points take longitude first.
            Feature.fromGeometry(Point.fromLngLat(ui.stop.lon, ui.stop.lat)).apply {
                addStringProperty("id", ui.stop.id)
                addStringProperty("icon", key)
            }
        }
        // The whole collection is replaced, so stops that are no longer listed disappear from the
        // map.
        loaded.getSourceAs<GeoJsonSource>(STOPS_SOURCE)
            ?.setGeoJson(FeatureCollection.fromFeatures(features))
    }
    LaunchedEffect(style, userLocation) {
        // A null location leaves the last dot in place rather than clearing it.
        val here = userLocation ?: return@LaunchedEffect
        style?.getSourceAs<GeoJsonSource>(USER_SOURCE)
            ?.setGeoJson(Point.fromLngLat(here.lon, here.lat))
    }
    LaunchedEffect(style, routeState.value.route) {
        val route = routeState.value.route
        val source = style?.getSourceAs<GeoJsonSource>(ROUTE_SOURCE) ?: return@LaunchedEffect
        // Cleared first, so a cleared route, or one with fewer than two points, also removes the
        // old line.
        source.setGeoJson(FeatureCollection.fromFeatures(emptyList()))
        // A LineString needs at least two points.
        if (route == null || route.points.size < 2) return@LaunchedEffect
        source.setGeoJson(
            LineString.fromLngLats(route.points.map { Point.fromLngLat(it.lon, it.lat) }),
        )
        // Fit the camera once per route, so panning afterwards is not undone. The view model keeps
        // the fitted route, as it outlives this effect when Compare or Review is opened and closed.
        if (viewModel.lastFittedRoute !== route) {
            viewModel.lastFittedRoute = route
            // The 48 in the camera update is the padding, in pixels, kept around the fitted route.
            val bounds = LatLngBounds.Builder()
                .includes(route.points.map { LatLng(it.lat, it.lon) })
                .build()
            mapRef.value?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 48))
        }
    }

    // The sheet peeks at 240 dp, the same value as the selected card's bottom padding below.
    BottomSheetScaffold(
        scaffoldState = scaffoldState,
        sheetPeekHeight = 240.dp,
        sheetContainerColor = ZallenexColors.panel,
        containerColor = ZallenexColors.obsidian,
        sheetContent = {
            RouteOrStopsContent(
                inRoute = inRoute,
                onStopClick = { id ->
                    if (inRoute) openDetail(
                        id,
                        routeState.value.results
                            .firstOrNull { it.routeStop.stop.id == id }
                            ?.arrivalMillis,
                    )
                    else select(mapState.value.stops.firstOrNull { it.stop.id == id })
                },
                routeViewModel = routeViewModel,
                onCompare = onOpenCompare,
                routeState = routeState,
                mapState = mapState,
            )
        },
    ) {
        // The map fills the box; the controls, then the selected card, are drawn over it in that
        // order.
        Box(Modifier.fillMaxSize()) {
            AndroidView(factory = { mapView }, modifier = Modifier.fillMaxSize())
            Column(Modifier.fillMaxWidth().statusBarsPadding().padding(12.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    MapControl(stringResource(R.string.map_search)) { showSearch = true }
                    // While a route is shown the route button becomes a clear button, so the route
                    // sheet opens only when no route is active.
                    if (inRoute) MapControl(stringResource(R.string.route_clear)) {
                        routeViewModel.clearRoute()
                    }
                    else MapControl(stringResource(R.string.map_route)) { showRoute = true }
                    Spacer(Modifier.weight(1f))
                    // When neither permission is held this asks for both; the launcher's callback
                    // then recenters.
                    MapControl("◎", stringResource(R.string.map_locate)) {
                        if (hasLocationPermission()) viewModel.recenterOnUser()
                        else permissionLauncher.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                            ),
                        )
                    }
                }
                Spacer(Modifier.height(8.dp))
                Filters(mapState.value, viewModel)
            }
            selected?.let { ui ->
                SelectedStopCard(
                    ui = ui,
                    reason = reason,
                    canVote = canVote,
                    onVote = { viewModel.castVote(ui.stop.id, it) },
                    onDetails = {
                        openDetail(ui.stop.id, null)
                        select(null)
                    },
                    onClose = { select(null) },
                    // Lifted by the sheet's 240 dp peek height, so the card sits above the stop
                    // list instead of under it.
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(12.dp)
                        .padding(bottom = 240.dp),
                )
            }
        }
    }

    if (showSearch) {
        MapSearchSheet(
            query = searchQuery,
            results = searchResults,
            searching = searching,
            onQueryChange = viewModel::onSearchQuery,
            onChoose = {
                viewModel.chooseSearchResult(it)
                showSearch = false
            },
            onDismiss = {
                viewModel.clearSearch()
                showSearch = false
            },
        )
    }
    if (showRoute) {
        RouteSheet(
            state = routeState.value,
            onQueryChange = routeViewModel::onQueryChange,
            onChoose = routeViewModel::chooseDestination,
            onStopClick = { id ->
                showRoute = false
                openDetail(
                    id,
                    routeState.value.results
                        .firstOrNull { it.routeStop.stop.id == id }
                        ?.arrivalMillis,
                )
            },
            onCompare = { a, b ->
                routeViewModel.selectForCompare(a, b)
                showRoute = false
                onOpenCompare()
            },
            onDismiss = { showRoute = false },
        )
    }
    // The LaunchedEffect inside this let is keyed on the id and arrival, so the detail loads again
    // when either changes and is cancelled when the sheet leaves composition.
    detailStopId.value?.let { id ->
        LaunchedEffect(id, detailArrival) { detailViewModel.load(id, detailArrival) }
        // Dismissing clears the id, which removes this sheet, and resets the detail view model.
        ModalBottomSheet(
            onDismissRequest = {
                detailStopId.value = null
                detailViewModel.clear()
            },
            containerColor = ZallenexColors.panel,
        ) {
            // The sheet closes for the review, so the stop is fetched afresh when it is opened
            // again.
            StopDetailSheetContent(detailViewModel, onRate = {
                detailStopId.value = null
                detailViewModel.clear()
                onOpenReview(id)
            })
        }
    }
}

/**
 * A pill-shaped text button; description defaults to label, so a glyph-only button such as locate
 * passes a spoken name.
 */
@Composable
private fun MapControl(label: String, description: String = label, onClick: () -> Unit) {
    Text(
        label,
        modifier = Modifier
            .clip(ZallenexShapes.pill)
            .background(ZallenexColors.panel)
            .border(1.dp, ZallenexColors.hairline, ZallenexShapes.pill)
            .clickable(onClick = onClick)
            .semantics { contentDescription = description }
            .padding(horizontal = 14.dp, vertical = 9.dp),
        style = ZallenexType.cardTitle,
    )
}

/** Compatible-only (with a plug set), minimum power (any → 50 → 150 kW) and hide-low-scores. */
@Composable
private fun Filters(state: MapUiState, viewModel: MapViewModel) {
    // The setter and toggles are remembered per view model, so the pills get the same callback
    // objects on every recomposition.
    val setMinPower = remember(viewModel) { MinPowerSetter(viewModel) }
    Row(
        Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The compatible filter appears only when the vehicle has a plug set.
        if (state.hasVehiclePlug) {
            SelectPill(
                stringResource(R.string.filter_compatible),
                state.filters.compatibleOnly,
                remember(viewModel) { CompatibleOnlyToggle(viewModel) },
            )
        }
        val power = state.filters.minPowerKw
        SelectPill(
            if (power == 0) stringResource(R.string.filter_any_power)
            else stringResource(R.string.filter_min_power, power),
            power > 0,
        ) {
            // Cycles 0 → 50 → 150 → 0: power 150 is index 2, and (2 + 1) % 3 = 0 gives any power;
            // a value not in the list has index -1 and steps to 0.
            setMinPower(
                MIN_POWER_STEPS[(MIN_POWER_STEPS.indexOf(power) + 1) % MIN_POWER_STEPS.size],
            )
        }
        SelectPill(
            stringResource(R.string.filter_hide_low),
            state.filters.hideLowScore,
            remember(viewModel) { LowScoreToggle(viewModel) },
        )
    }
}

/**
 * The list order is the cycle order, and 0 means no minimum.
 */
private val MIN_POWER_STEPS = listOf(0, 50, 150)

/** The selected stop: its score, top reason line and the quick worth-it vote. */
@Composable
private fun SelectedStopCard(
    ui: UiStop,
    reason: TopReason?,
    canVote: Boolean,
    onVote: (Int) -> Unit,
    onDetails: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same look as PanelCard, but with 14 dp padding and the caller's modifier first, so
    // MapScreen's alignment and padding apply outside the clip.
    Column(
        modifier
            .fillMaxWidth()
            .clip(ZallenexShapes.card)
            .background(ZallenexColors.panel)
            .border(1.dp, ZallenexColors.hairline, ZallenexShapes.card)
            .padding(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("${ui.score}", style = ZallenexType.numeral.copy(color = ZallenexColors.amber))
            Spacer(Modifier.width(10.dp))
            Text(
                ui.stop.name,
                style = ZallenexType.cardTitle,
                modifier = Modifier.weight(1f),
                maxLines = 1,
            )
            Text(
                "✕",
                style = ZallenexType.body,
                modifier = Modifier.clickable(onClick = onClose).padding(6.dp),
            )
        }
        // No reason line is drawn while reason is null.
        reason?.let {
            Text(
                "${it.category.label}: ${it.detail}",
                style = ZallenexType.caption.copy(color = ZallenexColors.good),
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            SelectPill(stringResource(R.string.stop_details), false, onDetails)
            // The vote chips appear only when canVote is true, and the spacer pushes them to the
            // right end.
            if (canVote) {
                Spacer(Modifier.weight(1f))
                // A worth-it vote passes 1 to onVote and a not-worth-it vote passes -1.
                VoteChip("👍", stringResource(R.string.a11y_worth_yes)) { onVote(1) }
                VoteChip("👎", stringResource(R.string.a11y_worth_no)) { onVote(-1) }
            }
        }
    }
}

/**
 * The glyph is an emoji, so the description gives screen readers a word for it.
 */
@Composable
private fun VoteChip(glyph: String, description: String, onClick: () -> Unit) {
    Text(
        glyph,
        modifier = Modifier
            .clip(ZallenexShapes.pill)
            .background(ZallenexColors.raised)
            .clickable(onClick = onClick)
            .semantics { contentDescription = description }
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}
