/*
 * Models one cell of a collage template as a bounding box in canvas-relative 0..1 coordinates,
 * plus optional polygon vertices given relative to that box. The methods turn this shape into
 * other forms: canvas-relative vertices, a Compose clip, an android Path in canvas pixels, a Path
 * or RectF inside a container with an inset, an edge list and a hit test. fromPoints does the
 * reverse, reducing absolute vertices to a box plus local coordinates. The composables draw in the
 * cell's own pixel space, so they assume the drawing area covers exactly the cell's box. Private
 * helpers at the end build polygon paths and do the ray-casting containment test.
 */
package com.miroto.camera.collage

import android.graphics.RectF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * 拼图模板中的一个格子。
 *
 * [left]、[top]、[width]、[height] 以相对坐标表示（0..1）。
 * 默认是完整矩形格子；不规则模板可通过 [pathPoints] / [fromPoints] 定义多边形边界。
 */
data class CollageCell(
    val left: Float,
    val top: Float,
    val width: Float,
    val height: Float,
    /** 用于绘制和裁剪的相对坐标点；为空表示使用 left/top/width/height 矩形。 */
    val pathPoints: List<Offset>? = null
) {

    /** 格子顶点在整个画布相对坐标（0..1）中的位置，按多边形边界返回。 */
    fun getAbsolutePoints(): List<Offset> {
        val points = pathPoints
        if (points == null) {
            return listOf(
                Offset(left, top),
                Offset(left + width, top),
                Offset(left + width, top + height),
                Offset(left, top + height)
            )
        }
        // Each local point is scaled by the box size and shifted by its corner; with left 0.5,
        // width 0.5 and p.x 0.5, the result x is 0.75.
        return points.map { p ->
            Offset(left + p.x * width, top + p.y * height)
        }
    }

    fun getClipModifier(): Modifier {
        // Rectangular cells get no clip; polygon vertices are scaled by the composable's own size,
        // not the canvas size.
        val points = pathPoints ?: return Modifier
        return Modifier.clip(GenericShape { size, _ ->
            addPolygon(this, points.map { Offset(it.x * size.width, it.y * size.height) })
        })
    }

    /** 转为 android.graphics.Path，坐标为绝对像素。 */
    fun toAndroidPath(canvasWidth: Float, canvasHeight: Float): android.graphics.Path {
        return android.graphics.Path().apply {
            val pts = getAbsolutePoints()
                .map { Offset(it.x * canvasWidth, it.y * canvasHeight) }
            // An empty pathPoints list yields an empty path rather than a failure.
            if (pts.isEmpty()) return@apply
            moveTo(pts.first().x, pts.first().y)
            for (pt in pts.drop(1)) {
                lineTo(pt.x, pt.y)
            }
            close()
        }
    }

    /**
     * 转为指定容器内的 Path：矩形格子直接使用 [toRect] 的结果，多边形格子的顶点按该矩形缩放。
     * @param containerWidth 容器宽度
     * @param containerHeight 容器高度
     * @param insetPx 裁剪区域向内收缩的像素
     */
    fun toPathInRect(containerWidth: Float, containerHeight: Float, insetPx: Float): android.graphics.Path {
        val r = toRect(containerWidth, containerHeight, insetPx)
        val points = pathPoints
        if (points == null) {
            return android.graphics.Path().apply {
                addRect(r, android.graphics.Path.Direction.CW)
            }
        }
        // Vertices are scaled into the inset rectangle, so the inset shrinks the polygon in
        // proportion to its box instead of moving each edge inward by insetPx.
        val pathPoints = points.map { p ->
            Offset(r.left + p.x * r.width(), r.top + p.y * r.height())
        }
        return android.graphics.Path().apply {
            if (pathPoints.isEmpty()) return@apply
            moveTo(pathPoints.first().x, pathPoints.first().y)
            for (pt in pathPoints.drop(1)) {
                lineTo(pt.x, pt.y)
            }
            close()
        }
    }

    /**
     * 转为指定容器内的绝对 RectF
     *
     * @param containerWidth 容器宽度
     * @param containerHeight 容器高度
     * @param insetPx 向内收缩的像素，每个方向最多收缩到该方向尺寸的一半
     */
    fun toRect(containerWidth: Float, containerHeight: Float, insetPx: Float = 0f): RectF =
        RectF(
            left * containerWidth,
            top * containerHeight,
            (left + width) * containerWidth,
            (top + height) * containerHeight
        ).also { r ->
            r.inset(insetPx.coerceAtMost(r.width() / 2f), insetPx.coerceAtMost(r.height() / 2f))
        }

    @Composable
    fun HandleBars(
        template: CollageTemplate,
        index: Int,
        color: Color,
        strokeWidthPx: Float,
        pointRadiusPx: Float
    ) {
        // The overlap list is computed once per template and index pair and reused across
        // recompositions.
        val bars = remember(template, index) { template.getOverlappingCells(index) }
        if (bars.isEmpty()) return
        Canvas(modifier = Modifier.fillMaxSize()) {
            bars.forEach { bar ->
                // 将画布相对坐标换算为本格子内的像素坐标
                val sx = (bar.start.x - left) / width * size.width
                val sy = (bar.start.y - top) / height * size.height
                val ex = (bar.end.x - left) / width * size.width
                val ey = (bar.end.y - top) / height * size.height
                drawLine(
                    color = color,
                    start = Offset(sx, sy),
                    end = Offset(ex, ey),
                    strokeWidth = strokeWidthPx,
                    cap = StrokeCap.Round
                )
                // Both ends of every bar get a dot of the same color.
                drawCircle(color = color, radius = pointRadiusPx, center = Offset(sx, sy))
                drawCircle(color = color, radius = pointRadiusPx, center = Offset(ex, ey))
            }
        }
    }

    @Composable
    fun PathBorder(color: Color, strokeWidthPx: Float) {
        // Only polygon cells draw a border; rectangular cells draw nothing here.
        val points = pathPoints ?: return
        Canvas(modifier = Modifier.fillMaxSize()) {
            val pts = points.map { Offset(it.x * size.width, it.y * size.height) }
            drawPath(
                path = polygonPath(pts),
                color = color,
                style = Stroke(width = strokeWidthPx, cap = StrokeCap.Round, join = StrokeJoin.Round)
            )
        }
    }

    /** The polygon's sides in canvas-relative coordinates, the last one closing back to the first. */
    fun edges(): List<CollageEdge> {
        val points = getAbsolutePoints()
        // The modulo wraps the last vertex back to the first, so a rectangular cell gives four
        // edges and an empty point list gives none.
        return points.indices.map { i -> CollageEdge(points[i], points[(i + 1) % points.size]) }
    }

    // ===== 碰撞检测 =====
    fun containsPoint(point: Offset, canvasWidth: Float, canvasHeight: Float): Boolean {
        // The point arrives in canvas pixels and is converted to relative coordinates before any
        // comparison.
        val localX = point.x / canvasWidth
        val localY = point.y / canvasHeight
        val pts = pathPoints
        if (pts == null) {
            // Bounds are inclusive, so a point on a shared border counts for both neighbouring
            // cells.
            return localX >= left && localX <= left + width &&
                    localY >= top && localY <= top + height
        }
        val absolute = pts.map { p -> Offset(left + p.x * width, top + p.y * height) }
        return polygonContains(Offset(localX, localY), absolute)
    }

    companion object {
        /**
         * 从点集合创建 CollageCell。
         * 自动计算包围盒并将所有点转换为相对于包围盒的坐标。
         */
        fun fromPoints(
            points: List<Offset>
        ): CollageCell {

            // The points list must be non-empty; minOf and maxOf throw on an empty list.
            val minX = points.minOf { it.x }
            val maxX = points.maxOf { it.x }
            val minY = points.minOf { it.y }
            val maxY = points.maxOf { it.y }

            // A floor of 0.0001 avoids dividing by zero when all points share an x or y; points
            // (0.2, 0.1) and (0.6, 0.1) give h 0.0001 and local y 0 for both.
            val w = (maxX - minX).coerceAtLeast(0.0001f)
            val h = (maxY - minY).coerceAtLeast(0.0001f)

            return CollageCell(
                left = minX, top = minY, width = w, height = h,
                pathPoints = points.map { p ->
                    Offset((p.x - minX) / w, (p.y - minY) / h)
                }
            )
        }
    }
}

// ==================== 共享几何函数 ====================

private fun polygonPath(points: List<Offset>): Path =
    Path().apply { addPolygon(this, points) }

/**
 * Draws straight segments from the first vertex through the rest and closes back to the start.
 */
private fun addPolygon(path: Path, points: List<Offset>) {
    if (points.isEmpty()) return
    path.moveTo(points.first().x, points.first().y)
    for (pt in points.drop(1)) {
        path.lineTo(pt.x, pt.y)
    }
    path.close()
}

/** 射线法判断点是否在多边形内 */
private fun polygonContains(p: Offset, polygon: List<Offset>): Boolean {
    var inside = false
    for (i in polygon.indices) {
        // j is the previous vertex, wrapping to the last one when i is 0.
        val j = if (i == 0) polygon.lastIndex else i - 1
        val pi = polygon[i]
        val pj = polygon[j]
        // 边跨过点所在的水平线时，判断向右的射线是否与该边相交
        if (pi.y > p.y != pj.y > p.y) {
            // The condition above guarantees pj.y differs from pi.y, so the division is safe; for
            // pi (1, 0), pj (1, 2) and p (0, 1), intersectX is 1 and the crossing toggles.
            val intersectX = (pj.x - pi.x) * (p.y - pi.y) / (pj.y - pi.y) + pi.x
            if (p.x < intersectX) {
                inside = !inside
            }
        }
    }
    return inside
}
