/*
 * Robolectric test of the exposure reporter from the service manager, run on a bare RecyclerView
 * of ten blank 100 px rows. show scrolls and lays out the list so a known window of rows is
 * visible, and reportIncremental then counts the rows that have come into view. The test moves
 * between two windows and checks that a row counts again each time it returns.
 */
package com.tuya.smart.homepage.exposure;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.common.light.ServiceManager;
import com.tuya.smart.homepage.exposure.api.AbsItemViewReporterService;
import com.tuya.smart.homepage.exposure.model.ItemViewReporterBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemViewReporterTest {

  /** A list of ten 100 px rows in a 300 px window, scrolled to show three rows from first on. */
  private static void show(RecyclerView list, int first) {
    ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(first, 0);
    // A 300 px window with 100 px rows shows exactly three rows, starting at first.
    list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 500, 300);
  }

  @Test
  public void eachRowCountsEveryTimeItComesIntoView() {
    RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
    list.setLayoutManager(new LinearLayoutManager(list.getContext()));
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = new View(parent.getContext());
        // Each row has a fixed 100 px height, which makes the visible window predictable.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        return new RecyclerView.ViewHolder(row) {
        };
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      }

      @Override
      public int getItemCount() {
        return 10;
      }
    });
    AbsItemViewReporterService service = ServiceManager.getInstance().getService(AbsItemViewReporterService.class.getName());
    // The reporter is tied to this list when created and released after the counts are read.
    ItemViewReporterBase reporter = (ItemViewReporterBase) service.createReporter(list);

    // Trace: rows 0 to 2, then rows 5 to 7, done twice. Rows 1, 6 and 7 each come into view twice
    // and count 2; row 4 is never shown and counts 0.
    for (int round = 0; round < 2; round++) {
      show(list, 0);
      reporter.reportIncremental();
      show(list, 5);
      reporter.reportIncremental();
    }

    assertEquals(2, reporter.getExposeCount(1));
    assertEquals(2, reporter.getExposeCount(6));
    assertEquals(2, reporter.getExposeCount(7));
    assertEquals(0, reporter.getExposeCount(4));
    reporter.release();
  }
}
