/*
 * Draws an editable detection area, either a free polygon or a four-point rectangle, stored in a
 * CameraPolygonDetectionAreaBean, and lets touch drags move one vertex or the whole shape. draw
 * rebuilds the shared path from pointArray. hitTest reads that path, so it reflects the last draw,
 * and sets dragMode and selectedPoint. handleTouch then applies each ACTION_MOVE and records the
 * touch position that the next delta is measured from. Every change edits the bean's points in
 * place, refreshes its float array and posts an invalidate on the attached view.
 */
package com.tuya.smart.common.light

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import android.view.MotionEvent
import android.view.View
import com.tuya.smart.ipc.panelmore.bean.CameraPolygonDetectionAreaBean

class PolygonDetectionView {
    
    /**
     * Updated by handleTouch on every event; both drag methods measure their delta from these
     * values.
     */
    private var lastTouchX = 0f

    private var lastTouchY = 0f

    var view: View? = null

    /**
     * Refers to an element of areaBean.pointArray, so writing to its x and y moves the bean's
     * vertex directly.
     */
    private var selectedPoint: PointF? = null

    /**
     * 1 drags selectedPoint and 0 drags the whole shape; only hitTest sets it.
     */
    private var dragMode = 0

    var areaBean = CameraPolygonDetectionAreaBean()

    /**
     * Both strings are parsed with Color.parseColor on every draw, so an invalid string fails
     * there rather than here.
     */
    var fillColor = "#33EB4343"
    var strokeColor = "#EE2424"

    private val path: Path = Path()
    private var fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var pointPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        fillPaint.apply {
            strokeWidth = DensityUtils3.dp(1.0f)
        }

        pointPaint.apply {
            style = Paint.Style.FILL_AND_STROKE
            // With a round cap, each vertex drawn by drawPoints appears as a dot 14 dp across.
            strokeWidth = DensityUtils3.dp(14.0f)
            strokeCap = Paint.Cap.ROUND
        }
    }

    private var lastSelectedPoint = PointF()

    /**
     * Vertices are tested only while the area is selected, using a 100-pixel square around each
     * one, and the first match in array order wins. Otherwise the touch is tested against the
     * polygon. Before the first draw the path is empty, so that test returns false.
     */
    fun hitTest(event: MotionEvent):Boolean {
        if (areaBean.isSelected == true ) {
            for (i in areaBean.pointArray.indices){
                val pointRect = RectF(
                    areaBean.pointArray[i].x - 50,
                    areaBean.pointArray[i].y - 50,
                    areaBean.pointArray[i].x + 50,
                    areaBean.pointArray[i].y + 50
                )
                if (pointRect.contains(event.x, event.y)) {
                    selectedPoint = areaBean.pointArray[i]
                    dragMode = 1
                    return true
                }
            }
        }
        // Check if the touch event is inside the polygon
        val squareRect = RectF()
        // Region.setPath needs a clip region, so the path's own bounds are used; truncating them
        // to int can trim a fraction of a pixel at the edges.
        path.computeBounds(squareRect, true)
        val region = Region()
        region.setPath(
            path,
            Region(
                squareRect.left.toInt(),
                squareRect.top.toInt(),
                squareRect.right.toInt(),
                squareRect.bottom.toInt()
            )
        )
        if ( region.contains(event.x.toInt(), event.y.toInt()) ) {
            dragMode = 0
            return true
        }
        return false
    }

    /**
     * Always returns true. Only ACTION_MOVE changes the shape, but the position is recorded for
     * every action, so the first move measures from the down event.
     */
    fun handleTouch( event: MotionEvent):Boolean {
        // Move the selected point or the whole polygon

        when (event.action) {

            MotionEvent.ACTION_MOVE -> {
                if (dragMode == 1 ) {
                    dragSelectedPoint(event)
                } else {
                    dragPolygon(event)
                }
                invalidateView()
            }

        }
        lastTouchX = event.x
        lastTouchY = event.y

        return true
    }

    /**
     * 拖动整个多边形
     */
    private fun dragPolygon(event: MotionEvent) {
        // Offset since the last touch event
        val deltaX = event.x - lastTouchX
        val deltaY = event.y - lastTouchY
        // Each axis only moves if every point stays inside the area
        var xlegal = true
        var ylegal = true
        // Bounds are inclusive, 0 to width and 0 to height. Example: width 100, points at x 10 and
        // 90, delta +15 gives 105, so x stays frozen while y can still move.
        areaBean.pointArray.forEach {
            if (it.x + event.x - lastTouchX > areaBean.width || it.x + event.x - lastTouchX < 0) {
                xlegal = false
            }
            if (it.y + event.y - lastTouchY > areaBean.height || it.y + event.y - lastTouchY < 0) {
                ylegal = false
            }
        }
        areaBean.pointArray.forEach {
            if (xlegal) {
                it.x += deltaX
            }
            if (ylegal) {
                it.y += deltaY
            }
        }

        // draw takes its vertex dots from getPointFloatArray, so skipping this would leave the
        // dots behind the outline.
        areaBean.updatePointFloatArray() //注意这一步 更新坐标数组
        invalidateView()
    }

    fun draw(canvas: Canvas) {
        // The path is rebuilt from pointArray on each draw, and hitTest reuses it.
        path.reset()
        areaBean.pointArray.forEachIndexed { index, element ->
            if (index == 0) path.moveTo(element.x, element.y)
            else path.lineTo(element.x,element.y)
        }
        path.close()
        // One paint is reused twice: a translucent fill, then an outline in strokeColor.
        fillPaint.apply {
            style = Paint.Style.FILL_AND_STROKE
            color = Color.parseColor(fillColor)
        }
        canvas.drawPath(path, fillPaint)
        fillPaint.apply {
            style = Paint.Style.STROKE
            color = Color.parseColor(strokeColor)
        }
        canvas.drawPath(path, fillPaint)
        //绘制顶点
        if(areaBean.isSelected == true ) {
            val pointFloatArray =
                    areaBean.getPointFloatArray()
            pointPaint.color = Color.parseColor(strokeColor)
            canvas.drawPoints(pointFloatArray, pointPaint)
        }
    }

    private fun invalidateView() {
        if (view != null) view!!.postInvalidate()
    }

    /**
     * 拖动绘制中的点
     */
    private fun dragSelectedPoint(event: MotionEvent) {
        // The delta is applied first and the point is then clamped into 0..width and 0..height.
        // lastX and lastY keep the pre-drag position, which the minimum-size checks restore.
        if (selectedPoint != null) {
            val lastX = selectedPoint!!.x
            val lastY = selectedPoint!!.y

            selectedPoint!!.x+= event.x - lastTouchX
            selectedPoint!!.y+= event.y - lastTouchY

            // 确保坐标在有效范围内
            selectedPoint!!.x = Math.min(selectedPoint!!.x, areaBean.width.toFloat())
            selectedPoint!!.x = Math.max(selectedPoint!!.x, 0f)
            selectedPoint!!.y = Math.min(selectedPoint!!.y, areaBean.height.toFloat())
            selectedPoint!!.y = Math.max(selectedPoint!!.y, 0f)

            // Rectangle mode assumes the points are ordered around the rectangle: index 0 shares y
            // with 1 and x with 3, and 2 shares y with 3 and x with 1.
            if (areaBean.isPolygon == false && areaBean.pointArray.size == 4) {
                // Rectangle: one neighbour shares the x, the other the y of the dragged point
                var sameXPoint: PointF? = null
                var sameYPoint: PointF? = null
                val pfArray = areaBean.pointArray
                when (pfArray.indexOf(selectedPoint)) {
                    0 -> {
                        sameXPoint = pfArray[3]
                        sameYPoint = pfArray[1]
                    }
                    1 -> {
                        sameXPoint = pfArray[2]
                        sameYPoint = pfArray[0]
                    }
                    2 -> {
                        sameXPoint = pfArray[1]
                        sameYPoint = pfArray[3]
                    }
                    3 -> {
                        sameXPoint = pfArray[0]
                        sameYPoint = pfArray[2]
                    }
                }

                // Keep the minimum side length
                if (sameYPoint != null && Math.abs(selectedPoint!!.x - sameYPoint.x) < areaBean.minLen && Math.abs(selectedPoint!!.x - sameYPoint.x) < Math.abs(
                        lastX - sameYPoint.x
                    )
                ) {
                    // Reverted only if the side is below minLen and the move shortened it.
                    // Example: minLen 50, neighbour x 100. Moving from 160 to 140 gives 40 < 50
                    // and 40 < 60, so x returns to 160. Moving from 130 to 140 gives 40, which is
                    // not below 30, so it is kept.
                    selectedPoint!!.x = lastX
                }

                if (sameXPoint != null && Math.abs(selectedPoint!!.y - sameXPoint.y) < areaBean.minLen && Math.abs(selectedPoint!!.y - sameXPoint.y) < Math.abs(
                        lastY - sameXPoint.y
                    )
                ) {
                    selectedPoint!!.y = lastY
                }

                // The neighbours copy the clamped coordinates so the rectangle stays axis-aligned;
                // the fourth, opposite corner is left untouched.
                if (sameXPoint != null) {
                    sameXPoint.x = selectedPoint!!.x
                }
                if (sameYPoint != null) {
                    sameYPoint.y = selectedPoint!!.y
                }
            }
            areaBean.updatePointFloatArray() //注意这一步 更新坐标数组
            invalidateView()
            lastSelectedPoint.x = selectedPoint!!.x
            lastSelectedPoint.y = selectedPoint!!.y
        }
    }

    companion object{


    }
}
