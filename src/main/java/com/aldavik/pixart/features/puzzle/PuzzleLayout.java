package com.aldavik.pixart.features.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * A straight-line grid: lines of cells of equal size, one cell per photo. The lines are rows
 * stacked top to bottom, or columns side by side when vertical. The layout only describes the
 * grid; the areas in pixels are recomputed by layout() whenever the view size or padding changes.
 */
public class PuzzleLayout {
    public final boolean vertical;
    public final int[] lines;
    public final List<RectF> areas = new ArrayList<>();

    public PuzzleLayout(boolean vertical, int... lines) {
        this.vertical = vertical;
        this.lines = lines;
    }

    /** The cells as fractions of the view (0..1), in photo order. */
    public List<RectF> getUnitAreas() {
        List<RectF> list = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            for (int j = 0; j < lines[i]; j++) {
                float a0 = (float) i / lines.length, a1 = (float) (i + 1) / lines.length;
                float b0 = (float) j / lines[i], b1 = (float) (j + 1) / lines[i];
                list.add(vertical ? new RectF(a0, b0, a1, b1) : new RectF(b0, a0, b1, a1));
            }
        }
        return list;
    }

    /**
     * Fills areas for a view of the given size. The whole grid and every cell are inset by half
     * the padding, so the gap is the padding both between cells and at the outer edge.
     */
    public void layout(float width, float height, float padding) {
        areas.clear();
        float half = padding / 2f;
        float w = width - padding, h = height - padding;
        for (RectF unit : getUnitAreas()) {
            RectF area = new RectF(half + unit.left * w, half + unit.top * h, half + unit.right * w, half + unit.bottom * h);
            area.inset(half, half);
            areas.add(area);
        }
    }

    public void reset() {
        areas.clear();
    }

    /**
     * The layouts offered for n photos: the most even grid, the same grid with its lines in reverse
     * order, one single line, and each of these turned by 90 degrees. Layouts with the same cells are left out, and
     * index 0 is the even grid in rows.
     */
    public static List<PuzzleLayout> layoutsFor(int n) {
        int perLine = (int) Math.ceil(Math.sqrt(n));
        int lineCount = (int) Math.ceil((double) n / perLine);
        int[] even = new int[lineCount];
        for (int i = 0; i < lineCount; i++) {
            // earlier lines take the smaller share: 3 photos give {1, 2}, 7 give {2, 2, 3}
            even[i] = n / lineCount + (i >= lineCount - n % lineCount ? 1 : 0);
        }
        int[] reversed = new int[lineCount];
        for (int i = 0; i < lineCount; i++) {
            reversed[i] = even[lineCount - 1 - i];
        }
        List<PuzzleLayout> result = new ArrayList<>();
        for (int[] lines : new int[][]{even, reversed, {n}}) {
            for (boolean vertical : new boolean[]{false, true}) {
                PuzzleLayout layout = new PuzzleLayout(vertical, lines);
                boolean duplicate = false;
                for (PuzzleLayout other : result) {
                    duplicate |= new HashSet<>(other.getUnitAreas()).equals(new HashSet<>(layout.getUnitAreas()));
                }
                if (!duplicate) {
                    result.add(layout);
                }
            }
        }
        return result;
    }
}
