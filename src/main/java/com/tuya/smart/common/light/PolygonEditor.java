/*
 * Keeps one editable polygon as a list of vertices and draws it on an Android Canvas with a dashed
 * outline, a fill, edit handles, mode-specific icons and a wrapped text label. initPoints or
 * setPoints must run first: they derive the edge midpoints, the bounding-box corners and the Paths
 * that draw reads, and draw returns early until then. Geometry helpers reshape the vertices by a
 * Matrix, by resizing about the top-left corner or by deleting the selected vertex, and can check
 * whether moving one vertex would make edges cross. In rotate mode the bounding box is carried
 * along by the matrix instead of being recomputed from the vertices.
 */
package com.tuya.smart.common.light;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import com.facebook.react.uimanager.PixelUtil;
import com.tuya.react_sweeper_common.R;

import java.util.ArrayList;
import java.util.List;

public class PolygonEditor {

    /**
     * The caller's list is stored as given, not copied, so removeSelected changes the caller's
     * list too.
     */
    public List<PointF> points;
    /**
     * Holds one entry per edge: entry i is the middle of the edge that ends at vertex i, and entry
     * 0 is the middle of the closing edge from the last vertex.
     */
    public List<PointF> midPoints;
    /**
     * Holds four points when filled: top-left, top-right, bottom-right, bottom-left of the
     * vertices' box. In rotate mode applyMatrix replaces them with mapped copies, which may no
     * longer be axis-aligned.
     */
    public List<PointF> corners;
    /**
     * 选中的关键点
     */
    public int selectedIndex = -1;

    /**
     * setColors recolours the fill, outline, vertex stroke and selected paints with the fill
     * colour and the corner outline with the stroke colour; the midpoint and corner marker paints
     * keep their constructor colours.
     */
    public Paint outlinePaint;
    public Paint midPointFillPaint;
    public Paint midPointStrokePaint;
    public Paint vertexFillPaint;
    public Paint vertexStrokePaint;
    public Paint selectedPaint;

    public Paint cornerOutlinePaint;
    public Paint cornerFillPaint;
    public Paint cornerStrokePaint;

    public Paint textPaint;
    public Paint fillPaint;

    /**
     * Stays null until initPoints or setPoints gets a non-empty list, and draw skips all drawing
     * while it is null; cornerPath is rebuilt by buildCornerPath and is what getPathBounds
     * measures.
     */
    public Path polygonPath;
    public Path cornerPath;
    public Matrix matrix;
    public Context context;

    //编辑控件
    public HandleIcon removeIcon;
    public HandleIcon resizeIcon;
    public HandleIcon rotateIcon;
    public HandleIcon editIcon;

    /**
     * The mode picks which overlays draw adds, and setMode and setPoints use it to decide whether
     * corners follow the vertices.
     */
    public static final int MODE_MOVE = 0;
    public static final int MODE_EDIT = 1;
    public static final int MODE_ROTATE = 2;
    public static final int MODE_RESIZE = 3;
    public static final int MODE_NAME = 4;
    public static final int MODE_REMOVE = 5;

    public int mode = MODE_MOVE;
    /**
     * When false, draw shows only outline, fill and label, and removeSelected returns -2.
     */
    public boolean editable;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Drawn centred in the bounding box when not null or empty.
     */
    public String text;

    /**
     * Stroke widths are given in dp and converted to pixels through PixelUtil; points stays null
     * until initPoints or setPoints is called.
     */
    public PolygonEditor(Context context) {
        this.context = context;
        midPoints = new ArrayList<>();
        corners = new ArrayList<>();
        matrix = new Matrix();

        // 边线样式
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(PixelUtil.toPixelFromDIP(1));
        // The dash intervals are raw pixels, not dp: 10 on, 5 off, repeated.
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{10, 5, 10, 5}, 0));


        cornerOutlinePaint = new Paint();
        cornerOutlinePaint.setAntiAlias(true);
        cornerOutlinePaint.setStyle(Paint.Style.STROKE);
        cornerOutlinePaint.setColor(Color.WHITE);
        cornerOutlinePaint.setStrokeWidth(PixelUtil.toPixelFromDIP(1));
        cornerOutlinePaint.setPathEffect(new DashPathEffect(new float[]{10, 5, 10, 5}, 0));

        // 中点样式
        midPointFillPaint = new Paint();
        midPointFillPaint.setAntiAlias(true);
        midPointFillPaint.setStyle(Paint.Style.FILL);
        midPointFillPaint.setColor(Color.WHITE);

        // 中点外圈样式
        midPointStrokePaint = new Paint();
        midPointStrokePaint.setAntiAlias(true);
        midPointStrokePaint.setStyle(Paint.Style.STROKE);
        midPointStrokePaint.setColor(Color.parseColor("#777777"));
        midPointStrokePaint.setStrokeWidth(PixelUtil.toPixelFromDIP(1));

        // cornor内圈样式
        cornerFillPaint = new Paint();
        cornerFillPaint.setAntiAlias(true);
        cornerFillPaint.setColor(Color.WHITE);
        cornerFillPaint.setStyle(Paint.Style.FILL);

        // cornor外圈样式
        cornerStrokePaint = new Paint();
        cornerStrokePaint.setAntiAlias(true);
        cornerStrokePaint.setColor(Color.parseColor("#777777"));
        cornerStrokePaint.setStyle(Paint.Style.STROKE);
        cornerStrokePaint.setStrokeWidth(PixelUtil.toPixelFromDIP(1));

        // 关键点内圈样式
        vertexFillPaint = new Paint();
        vertexFillPaint.setAntiAlias(true);
        vertexFillPaint.setStyle(Paint.Style.FILL);
        vertexFillPaint.setColor(Color.WHITE);

        // 关键点外圈样式
        vertexStrokePaint = new Paint();
        vertexStrokePaint.setAntiAlias(true);
        vertexStrokePaint.setStyle(Paint.Style.STROKE);
        vertexStrokePaint.setColor(Color.WHITE);
        vertexStrokePaint.setStrokeWidth(PixelUtil.toPixelFromDIP(2));

        // 选中关键点样式
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        selectedPaint.setColor(Color.WHITE);
        selectedPaint.setStrokeWidth(PixelUtil.toPixelFromDIP(2));


        // 填充区域样式
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        //文本样式
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // draw places the resize icon on corner 2 (bottom-right) and the rotate, edit-name and
        // remove icons on corner 1 (top-right).
        removeIcon = new HandleIcon(this.context);
        removeIcon.setIcon(R.drawable.panel_polygon_remove);
        resizeIcon = new HandleIcon(this.context);
        resizeIcon.setIcon(R.drawable.panel_polygon_resize);
        rotateIcon = new HandleIcon(this.context);
        rotateIcon.setIcon(R.drawable.sweeper_polygon_rotate);
        editIcon = new HandleIcon(this.context);
        editIcon.setIcon(R.drawable.sweeper_polygon_edit_name);
    }

    /**
     * On the fresh Path the first setLastPoint starts the contour like a moveTo; the rest are
     * joined by lines and the contour is closed back to corner 0.
     */
    public void buildCornerPath() {
        cornerPath = new Path();
        for (int i = 0; i < corners.size(); i++) {
            if (i == 0) {
                cornerPath.setLastPoint(corners.get(i).x, corners.get(i).y);
            } else {
                cornerPath.lineTo(corners.get(i).x, corners.get(i).y);
            }
        }
        cornerPath.close();
    }

    /**
     * Any mode other than rotate rebuilds an axis-aligned box from the current vertices, dropping
     * a box that was rotated. Entering rotate keeps the box as it is so applyMatrix can turn it.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (this.mode != MODE_ROTATE) {
            computeBoundingCorners();
        }
    }

    /**
     * 删除选中的端点
     */
    public int removeSelected() {
        if (!editable) {
            return -2;
        }
        if (this.mode != MODE_EDIT) {
            return -2;
        }
        if (this.selectedIndex == -1) {
            return -1;
        }
        if (this.points == null) {
            return -1;
        }
        if (this.points.size() < 4) {
            return -3;
        }
        this.points.remove(this.selectedIndex);
        this.selectedIndex = -1;
        return 0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getMode() {
        return mode;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * 重新计算bounding corner
     */
    public final void computeBoundingCorners() {
        if (ListUtils.isEmpty(this.points)) return;
        float minX, minY, maxX, maxY;
        minX = maxX = this.points.get(0).x;
        minY = maxY = this.points.get(0).y;

        for (PointF point : this.points) {
            if (point.x > maxX) maxX = point.x;
            if (point.y > maxY) maxY = point.y;
            if (point.x < minX) minX = point.x;
            if (point.y < minY) minY = point.y;
        }

        this.corners.clear();

        //左上
        this.corners.add(new PointF(minX, minY));
        //右上
        this.corners.add(new PointF(maxX, minY));
        //右下
        this.corners.add(new PointF(maxX, maxY));
        //左下
        this.corners.add(new PointF(minX, maxY));

        //重新构建包围框
        buildCornerPath();
    }

    /**
     * 完整初始化
     */
    public void initPoints(List<PointF> points) {
        this.points = points;
        if (ListUtils.isEmpty(this.points)) return;
        this.midPoints.clear();
        computeBoundingCorners();
        polygonPath = new Path();
        for (int i = 0; i < this.points.size(); i++) {
            if (i == 0) {
                polygonPath.setLastPoint(this.points.get(i).x, this.points.get(i).y);
                // Example: the square (0,0),(2,0),(2,2),(0,2) gives midpoints
                // (0,1),(1,0),(2,1),(1,2).
                this.midPoints.add(midPoint(this.points.get(this.points.size() - 1), this.points.get(i)));
            } else {
                this.midPoints.add(midPoint(this.points.get(i - 1), this.points.get(i)));
                polygonPath.lineTo(this.points.get(i).x, this.points.get(i).y);
            }
        }
        polygonPath.close();
    }

    /**
     * 更新路径
     */
    public void setPoints(List<PointF> points) {
        this.points = points;
        if (ListUtils.isEmpty(this.points)) return;
        if (getMode() != MODE_ROTATE) {
            computeBoundingCorners();
        }
        polygonPath = new Path();
        this.midPoints.clear();
        for (int i = 0; i < this.points.size(); i++) {
            if (i == 0) {
                polygonPath.setLastPoint(this.points.get(i).x, this.points.get(i).y);
                this.midPoints.add(midPoint(this.points.get(this.points.size() - 1), this.points.get(i)));
            } else {
                this.midPoints.add(midPoint(this.points.get(i - 1), this.points.get(i)));
                polygonPath.lineTo(this.points.get(i).x, this.points.get(i).y);
            }
        }
        polygonPath.close();
    }

    /**
     * corners is only ever filled here with zero or four entries, so the size check also covers
     * indexes 1 to 3 in the getters below. The returned PointF is the live corner, not a copy.
     */
    public PointF getCorner0() {
        if (this.corners == null) return null;
        if (this.corners.size() > 0) {
            return this.corners.get(0);
        }
        return null;
    }

    public PointF getCorner1() {
        if (this.corners == null) return null;
        if (this.corners.size() > 0) {
            return this.corners.get(1);
        }
        return null;
    }

    public PointF getCorner2() {
        if (this.corners == null) return null;
        if (this.corners.size() > 0) {
            return this.corners.get(2);
        }
        return null;
    }

    public PointF getCorner3() {
        if (this.corners == null) return null;
        if (this.corners.size() > 0) {
            return this.corners.get(3);
        }
        return null;
    }


    public List<PointF> getPoints() {
        return points;
    }

    public List<PointF> getMidPoints() {
        return midPoints;
    }

    /**
     * 用矩阵变换所有端点，旋转模式下包围框一同变换
     */
    public void applyMatrix(Matrix matrix) {
        if (points == null || points.size() == 0) return;
        List<PointF> pointFS = new ArrayList<>();
        for (PointF point : this.points) {
            float[] dst = new float[2];
            matrix.mapPoints(dst, new float[]{point.x, point.y});
            pointFS.add(new PointF(dst[0], dst[1]));
        }
        if (getMode() == MODE_ROTATE) {
            List<PointF> cornerFS = new ArrayList<>();
            for (PointF point : corners) {
                float[] dst = new float[2];
                matrix.mapPoints(dst, new float[]{point.x, point.y});
                cornerFS.add(new PointF(dst[0], dst[1]));
            }
            corners.clear();
            corners.addAll(cornerFS);
            buildCornerPath();
        }
        setPoints(pointFS);
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void onWindowChanged(int newVisibility) {
        // 空方法
    }

    public void draw(Canvas canvas) {
        if (polygonPath == null) {
            return;
        }

        // The fill is painted after the dashed outline, so it covers the inner half of the stroke,
        // which is centred on the path.
        Path newPolygonPath = new Path();
        newPolygonPath.addPath(polygonPath);

        // 绘制边线
        canvas.drawPath(newPolygonPath, outlinePaint);
        // 绘制面
        canvas.drawPath(newPolygonPath, fillPaint);

        if (editable) {
            if (mode == MODE_RESIZE || mode == MODE_ROTATE || mode == MODE_NAME || mode == MODE_REMOVE) {
                drawCorners(canvas);
            }
        }

        // 绘制关键点
        if (this.mode == MODE_EDIT && editable) {
            // Vertex handles have a 5 dp radius and midpoint handles 3 dp; the selected vertex is
            // then painted over with a 3 dp filled dot.
            drawHandles(canvas, points, 5, vertexFillPaint, vertexStrokePaint);
            drawHandles(canvas, midPoints, 3, midPointFillPaint, midPointStrokePaint);

            if (points != null && points.size() > selectedIndex && selectedIndex > -1) {
                canvas.drawCircle(points.get(selectedIndex).x, points.get(selectedIndex).y, PixelUtil.toPixelFromDIP(3), selectedPaint);
            }
        }
        //绘制编辑控件
        if (this.mode == MODE_RESIZE && editable) {
            // The resize icon sits on the bottom-right corner, the point that resizeTo moves while
            // corner 0 stays fixed.
            resizeIcon.draw(canvas, getCorner2().x, getCorner2().y);
        }

        if (this.mode == MODE_ROTATE && editable) {
            rotateIcon.draw(canvas, getCorner1().x, getCorner1().y);
        }

        if (this.mode == MODE_NAME && editable) {
            editIcon.draw(canvas, getCorner1().x, getCorner1().y);
        }

        if (this.mode == MODE_REMOVE && editable) {
            removeIcon.draw(canvas, getCorner1().x, getCorner1().y);
        }


        if (!TextUtils.isEmpty(text)) {
            drawText(canvas);
        }
    }

    /**
     * Each corner gets a square 6 dp across (3 dp either side), filled and then outlined, on top
     * of the dashed box.
     */
    public final void drawCorners(Canvas canvas) {
        if (corners == null || corners.size() == 0) return;
        int size = 3;
        float half = PixelUtil.toPixelFromDIP(size);

        canvas.drawPath(cornerPath, this.cornerOutlinePaint);
        for (PointF point : corners) {
            canvas.drawRect(point.x - half, point.y - half, point.x + half, point.y + half, cornerFillPaint);
            canvas.drawRect(point.x - half, point.y - half, point.x + half, point.y + half, cornerStrokePaint);
        }
    }


    /**
     * size is a radius in dp; fill and stroke circles share it, so the stroke draws a ring around
     * the fill.
     */
    public final void drawHandles(Canvas canvas, List<PointF> ps, int size, Paint fill, Paint stroke) {
        if (ps == null || ps.size() <= 0) return;
        for (PointF point : ps) {
            canvas.drawCircle(point.x, point.y, PixelUtil.toPixelFromDIP(size), fill);
            canvas.drawCircle(point.x, point.y, PixelUtil.toPixelFromDIP(size), stroke);
        }
    }


    /**
     * 切割指定长宽的文本
     */
    public final String[] splitTextLines(String text, Paint paint, float totalWidth) {
        if (TextUtils.isEmpty(text)) return null;
        //文字总长度
        int size = text.length();
        //文字总宽度
        float charWidth = paint.measureText(text);
        float lineWidth = PixelUtil.toPixelFromDIP(120);
        //拆分行数
        int lines = (int) Math.ceil(charWidth / lineWidth);
        if (lines <= 0) return null;
        //拆分行
        String[] lineStrings = new String[lines];
        int beginIndex = 0;
        int endIndex = 1;
        int lineIndex = 0;
        while (true) {
            if (beginIndex < size) {
                float w = paint.measureText(text, beginIndex, endIndex);
                if (w > lineWidth) {
                    lineStrings[lineIndex] = (String) text.subSequence(beginIndex, endIndex);
                    lineIndex += 1;
                    beginIndex = endIndex;
                }
            }
            if (endIndex == size) {
                if (beginIndex < size) {
                    lineStrings[lineIndex] = (String) text.subSequence(beginIndex, endIndex);
                }
                break;
            }
            endIndex += 1;
        }
        return lineStrings;
    }

    /**
     * 移除空行
     */
    public final String[] removeEmptyLines(String[] lines) {
        List<String> newLines = new ArrayList<>();
        if (lines != null) {
            for (String s : lines) {
                if (!TextUtils.isEmpty(s)) {
                    newLines.add(s);
                }
            }
        }

        return newLines.toArray(new String[newLines.size()]);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Lines are centred on the bounds of cornerPath, so the box must exist. The first baseline is
     * centerY minus textHeight*(n/2 - 1) and each next one is textHeight lower. Example: 3 lines
     * of height 20 get baselines at centerY-10, centerY+10 and centerY+30.
     */
    public final void drawText(Canvas canvas) {

        Paint.FontMetrics textFm = textPaint.getFontMetrics();
        // 文字高度
        float textHeight = textFm.bottom - textFm.top;

        RectF rectF = getPathBounds();
        float surfaceWidth = rectF.right - rectF.left;

        String[] lines = splitTextLines(this.text, this.textPaint, surfaceWidth);
        lines = removeEmptyLines(lines);
        if (lines == null) return;
        float startY = textHeight * ((lines.length / 2.0f) - 1);
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                //取多边形的中心
                canvas.drawText(line, rectF.centerX(), rectF.centerY() - startY, textPaint);
                startY -= textHeight;
            }
        }
    }

    /**
     * Checks whether placing vertex indexMoving at (newX,newY) would make either of its two edges
     * cross another edge. Edges that share a vertex with the tested edge pass, because
     * segmentsIntersect ignores shared endpoints. Needs at least three vertices. Example: in the
     * square (0,0),(10,0),(10,10),(0,10), moving vertex 2 to (-5,5) makes its edge to (10,0) cross
     * edge 3-0 at (0,3.33), so the result is false.
     */
    public boolean isValidMove(int indexMoving, float newX, float newY) {
        if (indexMoving == 0) {
            PointF nextPoint =  points.get(1);
            PointF lastPoint =  points.get(points.size() - 1);
            // For vertex 0 the loop covers edges (i,i+1) for i from 1 to size-2, which leaves out
            // the closing edge that belongs to vertex 0 itself.
            for (int i = 1; i < points.size() - 1; i++) {
                PointF firstSegPoint1 = points.get(i);
                PointF firstSegPoint2 = points.get(i + 1);
                if (segmentsIntersect(newX, newY, nextPoint.x, nextPoint.y, firstSegPoint1.x, firstSegPoint1.y, firstSegPoint2.x, firstSegPoint2.y)) {
                    return false;
                }
                if (segmentsIntersect(newX, newY, lastPoint.x, lastPoint.y, firstSegPoint1.x, firstSegPoint1.y, firstSegPoint2.x, firstSegPoint2.y)) {
                    return false;
                }
            }
        } else if (indexMoving == points.size() - 1) {
            PointF nextPoint2 =  points.get(0);
            PointF lastPoint2 =  points.get(points.size() - 2);
            // For the last vertex the loop covers edges from (0,1) to (size-3,size-2), which
            // leaves out both edges of that vertex.
            for (int i = 0; i < points.size() - 2; i++) {
                PointF secondSegPoint1 = points.get(i);
                PointF secondSegPoint2 = points.get(i + 1);
                if (segmentsIntersect(newX, newY, nextPoint2.x, nextPoint2.y, secondSegPoint1.x, secondSegPoint1.y, secondSegPoint2.x, secondSegPoint2.y)) {
                    return false;
                }
                if (segmentsIntersect(newX, newY, lastPoint2.x, lastPoint2.y, secondSegPoint1.x, secondSegPoint1.y, secondSegPoint2.x, secondSegPoint2.y)) {
                    return false;
                }
            }
        } else {

            PointF moveLastCoord =  points.get(indexMoving - 1);
            PointF moveNextCoord =  points.get(indexMoving + 1);
            for (int i = 0; i < points.size(); i++) {
                // Skips edge i-1 to i and edge i to i+1, the two edges of the moving vertex; when
                // i is the last index, the edge wraps to vertex 0.
                if (i != indexMoving && i != indexMoving - 1) {

                    PointF otherCoord1 =  points.get(i);
                    PointF otherCoord2 =  i == points.size() - 1 ? points.get(0) : points.get(i + 1);

                    if (segmentsIntersect(newX, newY, moveLastCoord.x, moveLastCoord.y, otherCoord1.x, otherCoord1.y, otherCoord2.x, otherCoord2.y)) {
                        return false;
                    }
                    if (segmentsIntersect(newX, newY, moveNextCoord.x, moveNextCoord.y, otherCoord1.x, otherCoord1.y, otherCoord2.x, otherCoord2.y)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Segments that share an endpoint never count as crossing. A bounding-box check rejects
     * segments that are far apart, then cross products test whether each segment's ends lie on
     * opposite sides of the other. A zero product, meaning touching or collinear, counts as
     * crossing. Example: (0,0)-(2,2) against (0,2)-(2,0) gives w1=4, w2=-4, w3=-4, w4=4, so the
     * result is true.
     */
    public final boolean segmentsIntersect(double A1X, double A1Y, double A2X, double A2Y, double B1X, double B1Y, double B2X, double B2Y) {

        if ((A1X == B1X && A1Y == B1Y) || (A1X == B2X && A1Y == B2Y)) {
            return false;
        }
        if ((A2X == B1X && A2Y == B1Y) || (A2X == B2X && A2Y == B2Y)) {
            return false;
        }

        if (Math.max(A1X, A2X) < Math.min(B1X, B2X) || Math.max(A1Y, A2Y) < Math.min(B1Y, B2Y)
                || Math.max(B1X, B2X) < Math.min(A1X, A2X) || Math.max(B1Y, B2Y) < Math.min(A1Y, A2Y)) {
            return false;
        }

        double w1 = (A1X - B1X) * (B2Y - B1Y) - (A1Y - B1Y) * (B2X - B1X);
        double w2 = (A2X - B1X) * (B2Y - B1Y) - (A2Y - B1Y) * (B2X - B1X);
        //判断点A点B在CD线段的两侧
        if (w1 * w2 > 0) return false;

        double w3 = (B1X - A1X) * (A2Y - A1Y) - (B1Y - A1Y) * (A2X - A1X);
        double w4 = (B2X - A1X) * (A2Y - A1Y) - (B2Y - A1Y) * (A2X - A1X);

        //判断点C点D在AB线段两侧
        return !(w3 * w4 > 0);
    }

    /**
     * Returns null if either point is null.
     */
    public PointF midPoint(PointF a, PointF b) {
        if (a == null || b == null) return null;
        PointF p = new PointF();
        p.x = (a.x + b.x) / 2;
        p.y = (a.y + b.y) / 2;
        return p;
    }


    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


    /**
     * Color.parseColor throws IllegalArgumentException for an unparseable string, leaving any
     * paints already set recoloured.
     */
    public void setColors(String fill, String stroke) {
        fillPaint.setColor(Color.parseColor(fill));
        outlinePaint.setColor(Color.parseColor(fill));
        vertexStrokePaint.setColor(Color.parseColor(fill));
        selectedPaint.setColor(Color.parseColor(fill));
        cornerOutlinePaint.setColor(Color.parseColor(stroke));
    }

    /**
     * labelSize is in sp and is converted to pixels; the text is drawn on the next draw call.
     */
    public void setLabel(String label, String labelColor, int labelSize) {
        this.text = label;
        textPaint.setTextSize(PixelUtil.toPixelFromSP(labelSize));
        textPaint.setColor(Color.parseColor(labelColor));
    }


    /**
     * 获取长度和宽度
     *
     * @return 长度宽度对
     */
    public Pair<Float, Float> getSideLengths(Matrix matrix) {
        PointF pointF1 = points.get(0);
        PointF pointF2 = points.get(1);
        PointF pointF3 = points.get(2);
        float a = (float) Math.sqrt((Math.pow(pointF1.x - pointF2.x, 2) + Math.pow(pointF1.y - pointF2.y, 2)));
        float b = (float) Math.sqrt((Math.pow(pointF2.x - pointF3.x, 2) + Math.pow(pointF2.y - pointF3.y, 2)));
        return Pair.create(a, b);
    }

    /**
     * Measures cornerPath, so after a rotation this is the axis-aligned box around the turned box;
     * cornerPath must already be built.
     */
    public RectF getPathBounds() {
        Path newPolygonPath = new Path();
        newPolygonPath.addPath(cornerPath);
        RectF rectF = new RectF();
        newPolygonPath.computeBounds(rectF, true);
        return rectF;
    }


    /**
     * 顺逆时针判断 cross product
     *
     * @return 返回夹角
     */
    public float getAngle(PointF pointF1, PointF pointF2, PointF pointF3) {
        float a = (float) Math.pow(pointF1.x - pointF2.x, 2) + (float) Math.pow(pointF1.y - pointF2.y, 2);
        float b = (float) Math.pow(pointF1.x - pointF3.x, 2) + (float) Math.pow(pointF1.y - pointF3.y, 2);
        float c = (float) Math.pow(pointF2.x - pointF3.x, 2) + (float) Math.pow(pointF2.y - pointF3.y, 2);
        double s = (a + b - c) / (2 * Math.sqrt(a) * Math.sqrt(b));
        if (s > 1) s = 1;
        if (s < -1) s = -1;
        double v = Math.acos(s);

        boolean s1 = (pointF2.x - pointF1.x) * (pointF3.y - pointF1.y) - (pointF2.y - pointF1.y) * (pointF3.x - pointF1.x) > 0;
        return (float) (s1 ? Math.toDegrees(v) : -Math.toDegrees(v));
    }

    /**
     * Maps the given list, not the current vertices, and always rebuilds an axis-aligned box, even
     * in rotate mode, unlike applyMatrix.
     */
    public void transformAndSetPoints(Matrix matrix, List<PointF> newPoints) {
        if (newPoints == null) return;
        List<PointF> pointFS = new ArrayList<>();
        for (PointF point : newPoints) {
            float[] dst = new float[2];
            float[] xy = {point.x, point.y};
            matrix.mapPoints(dst, xy);
            pointFS.add(new PointF(dst[0], dst[1]));
        }

        this.points = pointFS;
        computeBoundingCorners();
        setPoints(pointFS);
    }


    /**
     * 变形
     *
     */
    public void resizeTo(PointF newPoint) {
        PointF c0 = getCorner0();
        PointF c2 = getCorner2();

        //以左上角为基准点缩放
        float w = c0.x - c2.x;
        float h = c0.y - c2.y;

        float nw = c0.x - newPoint.x;
        float nh = c0.y - newPoint.y;

        if (w == 0 || h == 0) {
            return;
        }

        float sx = nw / w;
        float sy = nh / h;
        List<PointF> pointFS = new ArrayList<>();
        for (PointF point : this.points) {
            PointF newPointFF = new PointF();
            newPointFF.x = c0.x + (point.x - c0.x) * sx;
            newPointFF.y = c0.y + (point.y - c0.y) * sy;
            pointFS.add(newPointFF);
        }
        setPoints(pointFS);
    }
}
