package com.lorvonix.lib.im.ui.cargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorvonix.backend.ImServer;
import com.lorvonix.lib.im.trade.data.CargoModel;
import com.lorvonix.lib.im.ui.easeui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The consignor's cargo dialog lists the cargo the server holds for them, and a tap on send hands
 * the picked cargo on; with no cargo it shows the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class CargoDialogTest {
    private static int users;
    private String self;

    @Before
    public void setUp() throws Exception {
        ImServer.start();
        self = String.valueOf(7000 + ++users);
        System.setProperty("im.account.userId", self);
        System.setProperty("im.client.type", "1");
    }

    @Test
    public void publishedCargoIsListedAndSent() throws Exception {
        JsonObject cargo = new JsonObject();
        cargo.addProperty("cargoId", 91);
        cargo.addProperty("startName", "南京");
        cargo.addProperty("endName", "上海");
        cargo.addProperty("truckLengthSet", "9.6");
        cargo.addProperty("weightRange", "10-12");
        ImServer.start().extensions().publishCargo(self, cargo);

        List<CargoModel.CargoItem> sent = new ArrayList<>();
        CargoDialog dialog = open(sent);
        View page = dialog.findViewById(R.id.container);
        RecyclerView list = page.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        View row = list.getChildAt(0);
        assertEquals("南京 - 上海", ((TextView) row.findViewById(R.id.location)).getText().toString());
        assertEquals("9.6米 10-12吨", ((TextView) row.findViewById(R.id.truck)).getText().toString());
        row.findViewById(R.id.send).performClick();
        assertEquals(91, sent.get(0).getCargoId());
    }

    @Test
    public void noCargoShowsTheEmptyState() {
        CargoDialog dialog = open(new ArrayList<>());
        View empty = dialog.findViewById(R.id.container).findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    private CargoDialog open(List<CargoModel.CargoItem> sent) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CargoDialog dialog = new CargoDialog(activity);
        dialog.setOnSendCargoListener(sent::add);
        dialog.show();
        return dialog;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
