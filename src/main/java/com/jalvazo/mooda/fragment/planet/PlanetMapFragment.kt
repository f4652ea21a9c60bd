/*
 * Shows saved diary entries with positive coordinates as mood-icon markers on a 2D AMap, then
 * frames them together with the user's own position. onActivityCreated creates the MapView, and
 * setUpMap registers this fragment as the map's load listener, location source and info window
 * adapter. onMapLoaded places markers into the shared bounds builder, moves the camera and asks
 * for location permission. Once permission is granted, initLocation starts a single fix that
 * onLocationChanged adds to the same bounds. onDestroyView releases the location client and the
 * map callbacks before destroying the MapView.
 */
package com.jalvazo.mooda.fragment.planet

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.LatLngBounds
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.maps2d.model.MyLocationStyle
import com.jalvazo.db.entity.MoodaDiary
import com.jalvazo.mooda.R
import com.jalvazo.mooda.activity.EditMoodActivity
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.db.DBManager
import com.jalvazo.mooda.data.response.EditMoodParameter
import com.miroto.mumulibrary.extentions.newArrayMap
import com.miroto.mumulibrary.extentions.dpToPx
import com.miroto.mumulibrary.manager.PermissionController

class PlanetMapFragment : Fragment(), AMap.OnMapLoadedListener, LocationSource, AMap.InfoWindowAdapter, AMapLocationListener {

    companion object {
        fun newInstance(): PlanetMapFragment {
            val args = Bundle()

            val fragment = PlanetMapFragment()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * 地图对象，一个AMap类对象就代表一个地图
     */
    private var mAMap: AMap? = null

    /**
     * Set by the map in activate; onLocationChanged forwards fixes to it only while it is
     * non-null.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null

    private var mLocationClient: AMapLocationClient? = null

    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * The smallest positive double, so a comparison against it accepts any coordinate above 0.0
     * and rejects 0.0 itself.
     */
    val DOUBLE_EPSILON = java.lang.Double.longBitsToDouble(1L)

    /**
     * Uses requireView, so it throws if called while the fragment has no view.
     */
    private fun getPlant_map_mv_map(): MapView = requireView().findViewById(R.id.plant_map_mv_map)

    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        // Only stores the listener; location is actually started by initLocation after permission
        // is granted.
        mListener = listener
    }

    override fun deactivate() {
        // The client is destroyed and nulled, so the next initLocation builds a fresh one.
        mListener = null
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getPlant_map_mv_map().onCreate(savedInstanceState)
        mAMap = getPlant_map_mv_map().map
        setUpMap()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_planet_map, container, false)
    }


    override fun onDestroyView() {
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        mListener = null
        // Callbacks are detached before the MapView is destroyed, so none fire into a fragment
        // whose view is gone.
        mAMap?.setOnMapLoadedListener(null)
        mAMap?.setLocationSource(null)
        mAMap?.setInfoWindowAdapter(null)
        mAMap?.setOnMarkerClickListener(null)
        mAMap = null
        getPlant_map_mv_map().onDestroy()
        super.onDestroyView()
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (mListener != null && amapLocation != null
                && amapLocation.errorCode == 0) {
            mListener!!.onLocationChanged(amapLocation)// 显示系统小蓝点
            // Adds the user's point to the bounds that already hold the markers, so the camera
            // move below frames both.
            bounds.include(LatLng(amapLocation.latitude, amapLocation.longitude))
            // Stops the client after the first good fix.
            mLocationClient?.stopLocation()
            mAMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80))
        }
    }

    /**
     * Shared by onMapLoaded, addMarkersToMap and onLocationChanged; points are only ever added,
     * never removed.
     */
    private val bounds = LatLngBounds.Builder()

    private val imageCache: BitmapLruCache by lazy {
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        // Sizes are in KB to match sizeOf; for example, a 256 MB heap gives 262144 KB, so the
        // cache is 32768 KB.
        val cacheSize = maxMemory / 8
        BitmapLruCache(cacheSize)
    }

    // 按位图占用的KB数计算缓存大小
    private class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
        override fun sizeOf(key: String, bitmap: Bitmap): Int {
            // Integer division, so a 90×90 ARGB_8888 icon (32400 bytes) counts as 31, and a bitmap
            // under 1 KB counts as 0.
            return bitmap.byteCount / 1024
        }
    }

    override fun onMapLoaded() {
        mAMap?.clear()
        DBManager.getInstance().selectAll().filter {
            // Entries with zero or negative latitude or longitude get no marker.
            it.longitude > 0 && it.latitude > 0
        }.forEach { item ->
            val mood = DBManager.getInstance().selectMood(item.moodid)
            val icon = imageCache.get(mood.iconPath)
            if (icon == null) {
                // On a cache miss, the icon is loaded at 30dp square and cached under its icon
                // path, so later entries with the same mood reuse it.
                MoodaController.loadMoodIconBitmapWithKey(requireContext(), mood, mood.iconPath, dpToPx(30f), dpToPx(30f)) { key, bitmap ->
                    imageCache.put(key as String, bitmap)
                    addMarkersToMap(item, bitmap)
                }
            } else {
                addMarkersToMap(item, icon)
            }
        }
        // Uses the points included so far, which come from cached icons; icons loaded through the
        // callback add their points whenever it runs.
        mAMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80))
        mAMap?.moveCamera(CameraUpdateFactory.zoomTo(10f))
        // Location starts only in the granted callback; a denial does nothing, which leaves only
        // the markers shown.
        PermissionController(requireActivity()).requestPermissionGroup("为了显示位置信息，我们", newArrayMap(
                Manifest.permission.ACCESS_COARSE_LOCATION to "基站定位",
                Manifest.permission.ACCESS_FINE_LOCATION to "GPS定位"
        ), {
            initLocation()
        }, {})
    }

    private fun addMarkersToMap(item: MoodaDiary, bitmap: Bitmap) {
        if (item.latitude > DOUBLE_EPSILON && item.longitude > DOUBLE_EPSILON) {
            val latLng = LatLng(item.latitude, item.longitude)
            bounds.include(latLng)
            // The parent is passed for layout params only; the view is rendered to a bitmap by
            // fromView and never attached.
            val markerView = layoutInflater.inflate(R.layout.marker_view, getPlant_map_mv_map(), false)
            markerView.findViewById<ImageView>(R.id.marker_view_img).setImageBitmap(bitmap)
            val option = MarkerOptions().icon(BitmapDescriptorFactory.fromView(markerView)).position(latLng)
            val marker = mAMap?.addMarker(option)
            // Attaches the diary to the marker so the click handler can read it back.
            marker?.`object` = item
        }
    }

    /**
     * 设置一些amap的属性
     */
    private fun setUpMap() {
        mAMap?.uiSettings?.isMyLocationButtonEnabled = false
        mAMap?.uiSettings?.isZoomControlsEnabled = false
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point))// 设置小蓝点的图标
        myLocationStyle.strokeWidth(0.0f)// 设置圆形的边框粗细
        myLocationStyle.myLocationType(5)
        mAMap?.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
        mAMap?.setOnMapLoadedListener(this)
        mAMap?.setLocationSource(this)// 设置定位监听
        mAMap?.isMyLocationEnabled = true// 显示定位层并可触发定位
        mAMap?.setInfoWindowAdapter(this)
        mAMap?.setOnMarkerClickListener { marker ->
            val item = marker.`object`
            // Markers that carry no diary still consume the click.
            item as? MoodaDiary ?: return@setOnMarkerClickListener true
            val parameter = EditMoodParameter()
            parameter.setDiary(item).setPageType(EditMoodParameter.PAGE_SHARE)
            EditMoodActivity.start(requireActivity(), parameter)
            // Returning true marks the click as handled.
            true
        }

    }

    override fun getInfoWindow(marker: Marker): View? {
        return null
    }


    /**
     * 定位
     */
    private fun initLocation() {
        // The client is built once per fragment view; later calls only restart it.
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(requireActivity())
            mLocationOption = AMapLocationClientOption()
            mLocationOption?.run {
                //设置定位模式为高精度模式
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                //设置单次定位
                isOnceLocation = true
                //设置是否返回地址信息
                isNeedAddress = false
            }

            //给定位客户端对象设置定位参数
            mLocationClient!!.setLocationOption(mLocationOption)
            //设置定位监听
            mLocationClient!!.setLocationListener(this)
        }
        //启动定位
        mLocationClient!!.startLocation()
    }

    override fun onPause() {
        // MapView needs these lifecycle calls forwarded to pause and resume its rendering.
        getPlant_map_mv_map().onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        getPlant_map_mv_map().onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the nullable view because state can be saved when no view exists, where requireView
        // would throw.
        view?.findViewById<MapView>(R.id.plant_map_mv_map)?.onSaveInstanceState(outState)
    }

    override fun getInfoContents(marker: Marker): View? {
        return null
    }
}
