-- The stand-in server's picture list. Dates are days before today (yyMMdd), newest first, as the
-- app's queries expect; each url is the picture's name in the stored form that the loaders decode.
-- main: 2 for the main set; flag: 0 for the recent set; result: 1 to 4 for the member sets.
CREATE TABLE MyTable (url TEXT, date TEXT, cr TEXT, main INTEGER, flag INTEGER, result INTEGER);
INSERT INTO MyTable VALUES
    ('xrQ1zB8V0zV2bAmK', substr(strftime('%Y%m%d', 'now', '-1 day'), 3), 'stage', 2, 0, 1),
    ('xh0aNs9Rw4oQcEpJ', substr(strftime('%Y%m%d', 'now', '-1 day'), 3), 'airport', 1, 0, 2),
    ('xaQm2PuY8eWz3TkE', substr(strftime('%Y%m%d', 'now', '-1 day'), 3), 'stage', 2, 1, 3),
    ('x5GqE4sZc7Xn1BvK', substr(strftime('%Y%m%d', 'now', '-6 days'), 3), 'magazine', 1, 0, 4),
    ('x9bT3yF6dH2jW8qN', substr(strftime('%Y%m%d', 'now', '-6 days'), 3), 'fan meeting', 2, 1, 1),
    ('x2kL5oI1eU7tR4pY', substr(strftime('%Y%m%d', 'now', '-20 days'), 3), 'concert', 1, 0, 2),
    ('x4dS1aX8cV3m6NbJ', substr(strftime('%Y%m%d', 'now', '-20 days'), 3), 'concert', 2, 1, 4),
    ('x6pO3iU8yT5rE2wQ', substr(strftime('%Y%m%d', 'now', '-90 days'), 3), 'photo book', 1, 0, 3),
    ('x2zL9kJ4hG1fD7sA', substr(strftime('%Y%m%d', 'now', '-90 days'), 3), 'photo book', 2, 0, 1);
