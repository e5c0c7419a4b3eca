package com.dalbetro.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.fourguest.R;
import com.dalbetro.interfaces.MainCallback;
import com.dalbetro.model.Item;
import com.dalbetro.model.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter per la gestione dei messaggi
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Both lists start as the same list. Filtering swaps messages for a new list while allmessages
     * keeps the full set, which resetData restores.
     */
    private List<ItemMessage> messages;
    private List<ItemMessage> allmessages;
    private Integer lightColor;
    private Integer darkColor;


    /**
     * Viene definito l'oggetto ItemMessage il quale contiene un messaggio con il rispettivo oggetto con cui è associato.
     * Viene definito dunque un oggetto adattato inserito appositamente per l'adapter.
     */
    public static class ItemMessage implements Comparable
    {
        public Item item;
        public Message message;
        public ItemMessage(Item item, Message message)
        {
            this.item = item;
            this.message = message;
        }
        @Override
        public int compareTo(Object object) {
            ItemMessage itemMessage = ((ItemMessage)object);
            Date a = null;
            Date b = null;
            try {
                a = DATE_FORMAT.parse(itemMessage.message.getStartDt());
                b = DATE_FORMAT.parse(message.getStartDt());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Compares the other message's start to this one's, so sorting puts later starts
            // first. If the other starts on day 5 and this one on day 3, the result is positive
            // and this one sorts after it.
            return a.compareTo(b);
        }
    }


    /**
     * No zone is parsed, so start times are read in the device's default time zone. Both formats
     * are shared by all instances and by the filter.
     */
    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    /**
     * Shows only weekday, day number and month name, in the device locale.
     */
    private final static SimpleDateFormat ONLY_DATE_FORMAT = new SimpleDateFormat("EEEE d MMMM", Locale.getDefault());
    protected MainCallback mCallbacks;
    private MessageFilter messageFilter;


    /**
     * Costruttore
     * @param context Il contesto
     * @param fragmentManager Il fragmentmanager
     * @param callbacks Il callback per la selezione di un oggetto
     * @param messages I messaggi che apparterranno all'adapter
     */
    public MessageAdapter(Context context,  FragmentManager fragmentManager, MainCallback callbacks, List<ItemMessage> messages) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.mCallbacks = callbacks;

        this.messages = messages;
        this.allmessages = messages;


        // null marks a colour that is not configured; row backgrounds are then left as in the
        // layout.
        if(((FourGuest) context.getApplicationContext()).getLightColor() != null){
            lightColor = Color.parseColor(((FourGuest) context.getApplicationContext()).getLightColor());
        } else {
            lightColor = null;
        }
        if(((FourGuest) context.getApplicationContext()).getDarkColor() != null){
            darkColor = Color.parseColor(((FourGuest) context.getApplicationContext()).getDarkColor());
        } else {
            darkColor = null;
        }
    }

    /**
     * Ripristina i dati indipendentemente dall'utilizzo di metodi come il Filter
     */
    public void resetData() {
        messages = allmessages;
    }

    /**
     * Ritorna l'oggetto ItemMessage nella posizione position
     * @param position Posizione dell'oggetto nella lista
     * @return L'oggetto {@link MessageAdapter.ItemMessage} ottenuto
     */
    public ItemMessage getItem(int position) {
        return messages.get(position);
    }

    /**
     * Ids are positions, so they change whenever filtering changes the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item, viewGroup, false);
        return new ViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        final ItemMessage itemMessage = messages.get(pos);
        ViewHolderItem holder = (ViewHolderItem) viewHolder;
        holder.itemDescriptionTxt.setText(itemMessage.item.getDescription());
        try {
            Date d = DATE_FORMAT.parse(itemMessage.message.getStartDt());
            holder.dateTxt.setText(ONLY_DATE_FORMAT.format(d));
            // Messages whose start has passed get the light background and a struck-through date;
            // later ones get the dark background. Both branches set the strike flag because
            // holders are recycled.
            if(d.before(Calendar.getInstance().getTime()) && context.getApplicationContext() != null)
            {
                if (lightColor != null) {
                    holder.itemView.setBackgroundColor(lightColor);
                }
                holder.dateTxt.getPaint().setStrikeThruText(true);
            } else {
                if(darkColor != null) {
                    holder.itemView.setBackgroundColor(darkColor);
                }
                holder.dateTxt.getPaint().setStrikeThruText(false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Previews keep the first six characters: a 10-character text shows 6 characters plus
        // "...". Texts under 7 characters are shown whole, also followed by "...".
        if(itemMessage.message.getText().length() >= 7) {
            holder.previewTxt.setText(itemMessage.message.getText().substring(0, 6) + "...");
        }else{
            holder.previewTxt.setText(itemMessage.message.getText() + "...");
        }

        // The dialog shows the full text that the preview truncates.
        holder.messageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle(itemMessage.item.getDescription())
                        .setCancelable(true)
                        .setMessage(itemMessage.message.getText())
                        .create()
                        .show();
            }
        });

        // viene associato l'oggetto itemMessage alla vista cosicchè poi possa essere utilizzato per la selezione
        holder.itemView.setTag(itemMessage);
    }

    /**
     * Ritorna l'oggetto Filter utilizzato per filtrare i messaggi
     * @return L'oggetto Filter
     */
    @Override
    public Filter getFilter() {
        if(messageFilter == null) {
            messageFilter = new MessageFilter();
        }
        return messageFilter;
    }

    // oggetto utilizzato per mantenere la holder definita in precedenza
    public class ViewHolderItem extends RecyclerView.ViewHolder{
        public TextView itemDescriptionTxt;
        public TextView dateTxt;
        public TextView previewTxt;
        public ImageView messageBtn;
        public ViewHolderItem(View itemView) {
            super(itemView);
            itemDescriptionTxt = (TextView) itemView.findViewById(R.id.itemDescription);
            dateTxt = (TextView) itemView.findViewById(R.id.messageDate);
            previewTxt = (TextView) itemView.findViewById(R.id.messagePreview);
            messageBtn = (ImageView) itemView.findViewById(R.id.messageInfo);
            // The info icon is tinted white whatever the theme colours are.
            messageBtn.setColorFilter(Color.WHITE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is looked up in the current, possibly filtered list, so
                    // the selected item matches the row shown.
                    mCallbacks.onItemSelected(messages.get(getAdapterPosition()).item);
                }
            });
        }
    }

    // inner class per il filtro
    private class MessageFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Se nella textbox non c'è nulla, non filtra nulla
            if (constraint != null && constraint.length() != 0) {

                // converto in uppercase la stringa di filtro
                constraint = constraint.toString().toUpperCase();
                // The upper-cased filter text is compiled as a regular expression, so characters
                // such as '.' or '*' act as pattern syntax. find() matches it anywhere in the
                // description: "tor" matches "Historic Center".
                Pattern ptrnItemDescription = Pattern.compile(constraint.toString());

                List<ItemMessage> itemMessagesList = new ArrayList<ItemMessage>();
                // scorrendo tutti i oggetti, se trova il pattern, aggiungo il oggetto alla lista e imposto i valori
                for (ItemMessage itemMessage: allmessages) {
                    boolean itemDescriptionMatch = false;

                    // Items without a description never match a non-empty filter.
                    if(itemMessage.item.getDescription() != null) {
                        Matcher mtchItemDescription = ptrnItemDescription.matcher(itemMessage.item.getDescription().toUpperCase());
                        itemDescriptionMatch = mtchItemDescription.find();
                    }

                    // Se il testo della descrizione corrisponde al pattern, aggiungo il oggetto
                    if(itemDescriptionMatch) {
                        itemMessagesList.add(itemMessage);
                    }
                }

                results.values = itemMessagesList;
                results.count = itemMessagesList.size();
            } else {
                // se non c'è alcuna stringa, ripristino i dati validi
                results.values = allmessages;
                results.count = messages.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // set all data to adapter, an empty result too
            messages = (List<ItemMessage>) results.values;
            notifyDataSetChanged();

        }
    }
}
