/*
 * Paints a seating chart once into an offscreen bitmap and shows it through a Matrix that drag and
 * pinch gestures change. Touch down records the seat under the finger as pending; a move onto
 * another cell or a second finger cancels it, and release confirms the tap. Selecting a seat
 * starts a thread that asks TicketApi whether the seat is free. The result returns through a
 * main-looper Handler, which either marks the seat green and stores an OrderSeat keyed by zone,
 * row and label, or restores the seat's colour and reports it unavailable. Deselecting never
 * contacts the server.
 */
package com.midedor.kelvin.ticketapp.seatmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.midedor.kelvin.ticketapp.model.SeatStatus;
import com.midedor.ticketapp.R;
import com.midedor.ticketapp.order.OrderSeat;
import com.midedor.ticketapp.seating.SeatLine;
import com.midedor.ticketapp.seating.SeatPlan;
import com.midedor.ticketapp.webservice.TicketApi;

import java.util.HashMap;

@SuppressLint("DrawAllocation")
public final class SeatMapView extends ImageView {
    /**
     * Bound to the main looper, so seat-check results from the worker thread are applied on the UI
     * thread.
     */
    private Handler                  handler;

    private SeatPlan                 seatMap;
    /**
     * Each chart cell is 30 by 30 bitmap pixels; the bitmap size, seatIndexAt and drawSeatState
     * all use these values, so a change here affects all three together.
     */
    private static int               cellWidth    = 30;
    private static int               cellHeight   = 30;

    /**
     * Offscreen chart image; onDraw only copies it through the matrix, and seat changes are
     * painted into it.
     */
    private Bitmap                   seatBitmap;
    /**
     * Draws into seatBitmap; after each pan or zoom its matrix is set equal to the view matrix,
     * and drawSeatState depends on this when it divides by the scale.
     */
    private Canvas                   drawCanvas;
    /**
     * Chart-to-screen transform: translation comes from drags, and uniform scale from pinches.
     */
    private Matrix                   matrix       = new Matrix();

    public DisplayMetrics            metrics      = new DisplayMetrics();

    /**
     * Zoom limits are applied only when a finger lifts, so a pinch may pass them while it is in
     * progress.
     */
    private float                    minScale     = 0.5f;
    public float                     maxScale     = 4;

    /**
     * 0 is idle, 1 is a one-finger drag or tap, and 2 is a pinch.
     */
    private int                      touchMode    = 0;
    /**
     * Screen point of the last applied drag step; each move is measured from it.
     */
    private PointF                   lastTouchPoint;
    /**
     * Finger distance at the last applied zoom step; each move scales by the new distance divided
     * by this one.
     */
    private float                    pinchSpacing;
    /**
     * Midpoint of the two fingers when the pinch began; used as the pivot for zooming and for the
     * clamp on release, and (0,0) until the first pinch.
     */
    private PointF                   pinchCenter;
    /**
     * Translation last read by drawSeatState.
     */
    float                            offsetX      = 0, offsetY = 0;

    /**
     * Where the current gesture began; hit tests on move and on release use this point, not the
     * current finger position.
     */
    private PointF                   touchDownPoint;
    private float                    touchSlop;
    /**
     * Seat under the finger at touch down; it is cleared once the gesture stops being a tap.
     */
    private SeatLine                 pendingSeat;

    private SeatMapListener          listener;
    /**
     * Seats confirmed free, keyed by seatKey; a later confirmation with the same key replaces the
     * entry.
     */
    private HashMap<String, OrderSeat> orderSeats   = new HashMap<String, OrderSeat>();

    public interface SeatMapListener {
        /**
         * show loading on checking for seat status
         */
        void showLoading();

        /**
         * showing error messages
         * @param msg
         */
        void showMessage(String msg);

        /**
         * hide progress bar when operation is finished
         */
        void hideLoading();
    }

    /**
     * Shared setup for the public constructor; the seat plan and bitmap are not set until that
     * constructor continues.
     */
    private SeatMapView(Context context) {
        super(context);

        this.drawCanvas = new Canvas();

        this.lastTouchPoint = new PointF();
        this.pinchCenter = new PointF();

        // Platform distance in pixels below which finger movement is treated as jitter rather than
        // a drag.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The hosting Context must implement SeatMapListener, otherwise this cast throws
        // ClassCastException.
        this.listener = ((SeatMapListener) context);
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                // what 0 means the server reported the seat free and 1 means it did not; obj is
                // always a SeatTapMessage.
                switch (message.what) {
                    case 0: { // success case
                        SeatTapMessage seatTapMessage = (SeatTapMessage) message.obj;
                        SeatLine seat = seatTapMessage.seat;

                        OrderSeat orderSeat = seatTapMessage.orderSeat;

                        orderSeats.put(seatKey(seat), orderSeat);
                        seat.selected = true;
                        seat.fillColor = Color.GREEN;

                        // Repaints the seat's cell, found from the tap's screen point and the
                        // matrix at the moment this message is handled.
                        drawSeatState(seatTapMessage.touchPoint, seat);
                        invalidate();
                        listener.hideLoading();

                        break;
                    }

                    case 1: { // failed case
                        String notAvaliable = SeatMapView.this
                                .getResources()
                                .getString(R.string.seat_not_avaliable_msg);
                        SeatTapMessage seatTapMessage = (SeatTapMessage) message.obj;
                        SeatLine seat = seatTapMessage.seat;

                        seat.selected = false;
                        // seatStatus holds the seat's status colour, so this restores its
                        // unselected look before the unavailable message is shown.
                        seat.fillColor = seat.seatStatus;
                        drawSeatState(seatTapMessage.touchPoint, seat);
                        invalidate();
                        listener.hideLoading();
                        listener.showMessage(notAvaliable);

                        break;
                    }

                    default:
                        break;

                }
            }
        };
    }

    /**
     * Constructor for SeatMapView object
     * @param context   - current app context object
     * @param seatMap   - seat map to draw
     */
    public SeatMapView(Context context, SeatPlan seatMap) {
        this(context);

        this.seatMap = seatMap;

        // A plan with columnCount columns and rowCount rows becomes a bitmap with 30 px per cell;
        // for example, 40 by 20 gives 1200 by 600 pixels. Bitmap.createBitmap throws
        // IllegalArgumentException if either count is zero.
        int width = this.seatMap.columnCount;
        int height = this.seatMap.rowCount;

        // seating chart bitmap
        this.seatBitmap = Bitmap.createBitmap(cellWidth * width, cellHeight * height, Bitmap.Config.ARGB_8888);

        this.drawCanvas.setBitmap(this.seatBitmap);

        Canvas canvas = this.drawCanvas;

        Paint boarderStrokePaint = new Paint();
        boarderStrokePaint.setColor(Color.WHITE);
        boarderStrokePaint.setStyle(Paint.Style.FILL);

        int col = 0;
        int row = 0;

        // Seats are stored row-major, so index i is at row i / width and column i % width; for
        // example, with 40 columns, index 85 is row 2, column 5.
        for (int i = 0; i < this.seatMap.seats.size(); i++) {
            row = i / width;
            col = i % width;

            SeatLine seat = this.seatMap.getSeat(i);
            // Null entries and lines whose raw text contains a dash are left unpainted, so the
            // transparent bitmap shows through.
            if (seat == null) {
                continue;
            }

            String label = seat.label;

            if (seat.rawLine.indexOf("-") != -1) {
                continue;
            }

            // setting up textline parameters
            Paint seatLabelPaint = new Paint();
            int textColor = Color.BLACK;
            float textHeight = 18;
            seatLabelPaint.setColor(textColor);
            seatLabelPaint.setTextSize(textHeight);
            Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
            seatLabelPaint.setTextAlign(Paint.Align.CENTER);
            seatLabelPaint.getFontMetrics(fontMetrics);
            float t = seatLabelPaint.measureText(label);

            // draw border first
            boarderStrokePaint.setColor(Color.BLACK);
            // Fills the whole cell black; the inset rectangle drawn next leaves a 1 px black
            // border around it.
            boarderStrokePaint.setStrokeWidth(1);
            canvas.drawRect(col * cellWidth, row * cellHeight, col * cellWidth + cellWidth, row
                    * cellHeight + cellHeight, boarderStrokePaint);
            boarderStrokePaint.setStrokeWidth(0);

            // draw background second
            if (seat.seatStatus == 0) {
                boarderStrokePaint.setColor(Color.WHITE);
            } else {
                boarderStrokePaint.setColor(seat.seatStatus);
            }

            // Section headers cover the whole cell, border included, with the app background and
            // draw their label on top, shifted 40 px right when the label contains 2F.
            if (seat.lineType == SeatLine.LineType.SECTION) {
                boarderStrokePaint.setColor(getResources().getColor(R.color.app_background));
                canvas.drawRect(col * cellWidth, row * cellHeight, col * cellWidth + cellWidth, row
                        * cellHeight + cellHeight, boarderStrokePaint);
                int marginLeft;
                if (seat.label.indexOf("2F") != -1) {
                    marginLeft = 40;
                    // Text is centre-aligned at 12 px into the cell plus min(0, (18 - width) / 2);
                    // for example, a 30 px wide label moves 6 px left. The vertical term is 0, so
                    // the baseline is 20 px down.
                    canvas.drawText(label, col * cellWidth + marginLeft + 12 + ((float) Math.min(0, (textHeight - t) / 2)), row * cellHeight
                            + (cellHeight - 10) + (float) Math.min(0, (textHeight - textHeight) / 2), seatLabelPaint);
                } else {
                    marginLeft = 0;
                    canvas.drawText(label, col * cellWidth + marginLeft + 12 + ((float) Math.min(0, (textHeight - t) / 2)), row * cellHeight
                            + (cellHeight - 10) + ((float) Math.min(0, (textHeight - textHeight) / 2)), seatLabelPaint);
                }
            } else {
                // Inset by 1 px on each side so the black rectangle underneath shows as a border.
                canvas.drawRect(col * cellWidth + 1, row * cellHeight + 1, col * cellWidth + cellWidth - 1, row * cellHeight + cellHeight - 1, boarderStrokePaint);
                // draw seat label third
                canvas.drawText(label, col * cellWidth + 12 + ((float) Math.min(0, (textHeight - t) / 2)), row * cellHeight + (cellHeight - 10)
                        + ((float) Math.min(0, (textHeight - textHeight) / 2)), seatLabelPaint);
            }
        }
    }

    /**
     * Determine the space between the first two fingers
     */
    @SuppressLint("FloatMath")
    private static float spacing(MotionEvent event) {
        // Distance between pointers 0 and 1; it is only called when at least two pointers are
        // down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns the map itself, so changes made by callers show in later selections and
     * deselections.
     */
    public final HashMap<String, OrderSeat> getOrderSeats() {
        return orderSeats;
    }

    /**
     * The view keeps the reference passed in and adds to or removes from that map on later taps.
     */
    public final void setOrderSeats(HashMap<String, OrderSeat> orderSeats) {
        this.orderSeats = orderSeats;
    }

    public final SeatPlan getSeatMap() {
        return this.seatMap;
    }

    /**
     * Maps a screen point to a seat index by undoing the translation and then the scale. Only the
     * x scale is used for both axes, so this assumes uniform, unrotated zoom. A point left or right
     * of the chart's columns gives -1, which is no seat.
     */
    private int seatIndexAt(PointF point) {
        float[] matrixValues = new float[9];
        this.matrix.getValues(matrixValues);
        // The zero terms cancel, so x0 and y0 are just the translation.
        float x0 = matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X];
        float y0 = matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y];
        // For example, at scale 2 with x translation 100, a tap at x 220 gives (220 - 100) / 60 =
        // 2, which is column 2.
        int column = (int) Math.floor((point.x - x0) / (matrixValues[Matrix.MSCALE_X] * cellWidth));
        if (column < 0 || column >= this.seatMap.columnCount) {
            return -1;
        }
        // The row also uses the x scale and has no range check; for example, y 70 with y
        // translation 10 at scale 2 gives row 1, so the index is columnCount + column.
        return ((int) Math.floor((point.y - y0) / (matrixValues[Matrix.MSCALE_X] * cellHeight))) * this.seatMap.columnCount
                + column;
    }

    /**
     * Repaints one cell into seatBitmap. drawCanvas carries the view matrix, so each coordinate is
     * given as (bitmap position - translation) / scale, which the matrix maps back to the bitmap
     * position; for example, column 3 at scale 2 with translation 40 is drawn at (90 - 40) / 2 =
     * 25, and 2 * 25 + 40 = 90.
     */
    private void drawSeatState(PointF point, SeatLine seat) {
        float[] matrixValues = new float[9];
        this.matrix.getValues(matrixValues);
        this.offsetX = matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X];
        this.offsetY = matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y];

        // Finds the cell the same way as seatIndexAt, but truncates instead of flooring.
        int col = (int) ((point.x - this.offsetX) / (matrixValues[Matrix.MSCALE_X] * cellWidth));
        int row = (int) ((point.y - this.offsetY) / (matrixValues[Matrix.MSCALE_X] * cellHeight));

        Paint seatStrokePaint = new Paint();
        Paint boarderStrokePaint = new Paint();
        int textColor = Color.BLACK;
        // Text size and the 1 px insets are divided by the scale too, so after the matrix they
        // come out as 18 px text and 1 px borders in the bitmap.
        float textHeight = 18 / matrixValues[Matrix.MSCALE_X];
        seatStrokePaint.setColor(textColor);
        seatStrokePaint.setTextSize(textHeight);
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        seatStrokePaint.setTextAlign(Paint.Align.CENTER);
        seatStrokePaint.getFontMetrics(fontMetrics);

        // draw border first
        boarderStrokePaint.setColor(Color.BLACK);
        boarderStrokePaint.setStrokeWidth(1);
        boarderStrokePaint.setStyle(Paint.Style.FILL);

        Canvas canvas = this.drawCanvas;

        canvas.drawRect((col * cellWidth - (int) this.offsetX) / matrixValues[Matrix.MSCALE_X], (row * cellHeight - (int) this.offsetY) / matrixValues[Matrix.MSCALE_X],
                (col * cellWidth - (int) this.offsetX) / matrixValues[Matrix.MSCALE_X] + cellWidth / matrixValues[Matrix.MSCALE_X],
                (row * cellHeight - (int) this.offsetY) / matrixValues[Matrix.MSCALE_X] + cellHeight / matrixValues[Matrix.MSCALE_X], boarderStrokePaint);

        boarderStrokePaint.setStrokeWidth(0);

        // fillColor is selection green, or the seat's status colour.
        boarderStrokePaint.setColor(seat.fillColor);
        canvas.drawRect((col * cellWidth - this.offsetX) / matrixValues[Matrix.MSCALE_X] + 1 / matrixValues[Matrix.MSCALE_X],
                (row * cellHeight - this.offsetY) / matrixValues[Matrix.MSCALE_X] + 1 / matrixValues[Matrix.MSCALE_X],
                (col * cellWidth - this.offsetX) / matrixValues[Matrix.MSCALE_X] + cellWidth / matrixValues[Matrix.MSCALE_X] - 1 / matrixValues[Matrix.MSCALE_X],
                (row * cellHeight - this.offsetY) / matrixValues[Matrix.MSCALE_X] + cellHeight / matrixValues[Matrix.MSCALE_X] - 1 / matrixValues[Matrix.MSCALE_X], boarderStrokePaint);

        float x0 = matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X];
        float y0 = matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y];

        // draw seat label third
        float t = seatStrokePaint.measureText(seat.label);
        // The label x is 12 px into the cell, shifted left for labels wider than 18 px, and the
        // baseline is 20 px down, matching the layout from the constructor.
        canvas.drawText(seat.label,
                (col * cellWidth - (int) x0) / matrixValues[Matrix.MSCALE_X] + 12 / matrixValues[Matrix.MSCALE_X] + ((float) Math.min(0, (18 - t) / (matrixValues[Matrix.MSCALE_X] * 2))),
                (row * cellHeight - (int) y0) / matrixValues[Matrix.MSCALE_X] + 20 / matrixValues[Matrix.MSCALE_X]
                        + ((float) Math.min(0, (18 - seatStrokePaint.getTextSize()) / matrixValues[Matrix.MSCALE_X] * 2)), seatStrokePaint);
    }

    /**
     * redraw seat map when zooming, dragging or anything else
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The chart is never redrawn here; the cached bitmap is drawn through the matrix, so
        // panning and zooming only need invalidate.
        canvas.drawBitmap(this.seatBitmap, this.matrix, null);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * deal with tap and zoom on seat map
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // Masking removes the pointer index, so secondary-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN: {
                this.touchDownPoint = new PointF((int) event.getX(), (int) event.getY());
                this.touchMode = 1;
                this.lastTouchPoint.set(event.getX(), event.getY());
                // The seat hit at touch down; a point outside the columns passes index -1 to
                // getSeat.
                this.pendingSeat = this.seatMap.getSeat(this.seatIndexAt(this.touchDownPoint));
                break;
            }// case MotionEvent.ACTION_DOWN

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                float[] values = new float[9];
                this.matrix.getValues(values);
                float scaleX = values[Matrix.MSCALE_X];
                float skewY = values[Matrix.MSKEW_Y];
                // The length of the matrix's first column, which equals the x scale when nothing
                // is rotated.
                final float scale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
                // Zoom is clamped only here, about the pinch centre; for example, scale 5 with a
                // maximum of 4 is multiplied by 0.8.
                if (scale < this.minScale) {
                    this.matrix.postScale(this.minScale / scale, this.minScale / scale, this.pinchCenter.x, this.pinchCenter.y);
                } else if (scale > this.maxScale) {
                    this.matrix.postScale(this.maxScale / scale, this.maxScale / scale, this.pinchCenter.x, this.pinchCenter.y);
                }
                // Keeps the bitmap canvas transform equal to the view transform, as drawSeatState
                // requires.
                this.drawCanvas.setMatrix(this.matrix);
                this.invalidate();

                this.touchMode = 0;
                // Tests the down point again, not the release point, so the result differs only if
                // the transform changed between down and up.
                SeatLine latestTouchSeat = this.seatMap.getSeat(this.seatIndexAt(this.touchDownPoint));
                // A tap counts only on the same parsed, unblocked SEAT line; pendingSeat is
                // already null if a move left the cell or a pinch began.
                if (this.pendingSeat == latestTouchSeat
                        && this.pendingSeat != null
                        && this.pendingSeat.lineType != 0
                        && this.pendingSeat.lineType == SeatLine.LineType.SEAT
                        && !this.pendingSeat.blocked
                        && this.pendingSeat.parsed) {

                    // Tapping a selected seat deselects it locally and removes its order entry.
                    if (this.pendingSeat.selected) {
                        this.orderSeats.remove(this.seatKey(this.pendingSeat));
                        this.pendingSeat.selected = false;
                        this.pendingSeat.fillColor = this.pendingSeat.seatStatus;
                        this.drawSeatState(this.touchDownPoint, this.pendingSeat);
                        invalidate();
                        this.pendingSeat = null;
                    } else {

                        final OrderSeat orderSeat = new OrderSeat();
                        orderSeat.zoneCode = this.pendingSeat.zoneCode;
                        orderSeat.showNumber = this.seatMap.showNumber;
                        orderSeat.rowCode = this.pendingSeat.rowCode;
                        orderSeat.label = this.pendingSeat.label;
                        // The price is looked up by the seat's raw code in the plan's price table.
                        orderSeat.price = this.seatMap.priceByType.get(this.pendingSeat.rawCode);

                        // Loading stays visible until the handler receives the worker's result.
                        this.listener.showLoading();
                        // Final copies for the thread, because the fields are cleared or replaced
                        // by later touches before the thread runs.
                        final SeatLine pendingSeat = this.pendingSeat;
                        final PointF touchPoint = this.touchDownPoint;

                        // The seat check runs off the UI thread, and its result is posted to
                        // handler for the view changes.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String eventCode = SeatMapView.this.seatMap.eventCode;
                                SeatStatus seatStatus = TicketApi.checkSeat(eventCode, SeatMapView.this.seatMap.showNumber, orderSeat.zoneCode, orderSeat.rowCode, orderSeat.label);
                                SeatTapMessage stm = new SeatTapMessage();
                                stm.seat = pendingSeat;
                                stm.orderSeat = orderSeat;
                                stm.touchPoint = touchPoint;
                                // Only status Y counts as free; the returned seat id is copied
                                // into the order before the message is posted.
                                if (seatStatus.seatStatus.equals("Y")) {
                                    Message message = new Message();
                                    message.what = 0;
                                    stm.orderSeat.seatId = seatStatus.seatId;
                                    message.obj = stm;
                                    SeatMapView.this.handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = stm;
                                    SeatMapView.this.handler.sendMessage(message);
                                }
                            }
                        }).start();
                    }
                }
                // Cleared after every release, so a later move or release cannot reuse it.
                this.pendingSeat = null;

                break;// case MotionEvent.ACTION_UP;
            }

            case MotionEvent.ACTION_MOVE: {
                // While dragging, the down point is tested again under the moved matrix; once it
                // falls on a different seat, the tap is cancelled.
                if (this.touchMode == 1) {
                    SeatLine latestSeat = this.seatMap.getSeat(this.seatIndexAt(this.touchDownPoint));
                    if (this.pendingSeat != latestSeat) {
                        this.pendingSeat = null;
                    }

                    float dx = event.getX() - this.lastTouchPoint.x;
                    float dy = event.getY() - this.lastTouchPoint.y;
                    // Moves within touch slop leave lastTouchPoint unchanged, so small movements
                    // add up until they pass the slop and are then applied all at once.
                    if ((float) Math.sqrt(dx * dx + dy * dy) > this.touchSlop) {

                        this.matrix.postTranslate(dx, dy);
                        this.lastTouchPoint.set(event.getX(), event.getY());
                        this.drawCanvas.setMatrix(this.matrix);

                        this.invalidate();
                    } else {
                        // Sub-slop moves return here without reaching ImageView's handling.
                        return true;
                    }

                } else if (this.touchMode == 2) {
                    float newSpacing = spacing(event);
                    // Finger spacing at or under twice the slop is ignored; for example, spacing
                    // 150 after 100 scales by 1.5 about the pinch centre, and 150 becomes the new
                    // base.
                    if (newSpacing > this.touchSlop * 2) {
                        float scale = newSpacing / this.pinchSpacing;

                        this.matrix.postScale(scale, scale, this.pinchCenter.x, this.pinchCenter.y);

                        this.drawCanvas.setMatrix(this.matrix);

                        this.invalidate();

                        this.pinchSpacing = spacing(event);
                    }
                }
                break;
            }// case MotionEvent.ACTION_MOVE;

            // A second finger switches to pinch mode and cancels any tap; the pivot stays at this
            // first midpoint for the whole pinch.
            case MotionEvent.ACTION_POINTER_DOWN: {
                this.pinchSpacing = spacing(event);
                this.pinchCenter.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                this.touchMode = 2;
                this.pendingSeat = null;
                break;
            }// for touch event.
        }// switch (event.getAction() & MotionEvent.ACTION_MASK) {

        // Every other event is then passed on to ImageView, and its return value is returned.
        return super.onTouchEvent(event);
    }

    /**
     * Builds the orderSeats key from zone, row and label; for example, zone A, row 3, label 12
     * gives A_3_12, so seats that share all three values share one entry.
     */
    private static String seatKey(SeatLine seat) {
        return String.format("%s_%s_%s", seat.zoneCode, seat.rowCode, seat.label);
    }

    /**
     * Carries the seat, its pending order and the tap point from the worker thread to the handler.
     */
    final class SeatTapMessage {
        public SeatLine seat;
        public OrderSeat orderSeat;
        public PointF touchPoint;
    }
}
