/*
 * Background thread that, while holding the DictReader's lock, fills a reader whose keyEntries is
 * null: it adds PreferredNameComparator objects to searchResults and installs a presized list of
 * blank KeyIndexEntry objects as keyEntries.
 */
package cn.mitetro.lib;

import java.util.ArrayList;

final class PoolFiller extends Thread
{
    final DictReader pool;

    PoolFiller(DictReader dict)
    {
        super();
        pool = dict;
    }

    @Override
    public final void run()
    {
        synchronized (pool.lock)
        {
            try
            {
                // Does nothing once keyEntries is set, so a second run adds nothing.
                if (pool.keyEntries == null)
                {
                    int i, k;

                    // Adds 2 comparators when isMdd is set, otherwise 20.
                    for (i = pool.isMdd ? 2 : 20; i > 0; --i)
                    {
                        pool.searchResults.add(new PreferredNameComparator());
                    }

                    // The product is computed in long before dividing. Example: 4000 bytes over 10
                    // blocks gives 600. A zero numKeyBlocks throws, is swallowed below, and leaves
                    // keyEntries null.
                    int init_capacity = (int) (pool.numEntries * 3L / (pool.numKeyBlocks * 2L)); // 3 / 2.

                    ArrayList res = new ArrayList();
                    res.ensureCapacity(init_capacity);

                    for (k = init_capacity; k > 0; --k)
                    {
                        res.add(new KeyIndexEntry());
                    }

                    if (pool.keyEntries == null)
                    {
                        pool.keyEntries = res;
                    }

                }
            }
            catch (Exception ex)
            {}
        }
    }
}
