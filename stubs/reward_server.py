"""Stand-in for the app's server: answers POST /api/reward_pending.php from a CSV data file.

Usage: python3 stubs/reward_server.py PORT DATA_FILE   (listens on 127.0.0.1 only)
"""
import csv
import json
import sys
from datetime import datetime
from decimal import Decimal
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

ITEM_FIELDS = ('product_id', 'product_name', 'generate_no', 'qr_code', 'scan_date', 'scan_status', 'reward_amount')


def parse_date(text):
    return datetime.strptime(text.strip(), '%Y-%m-%d %H:%M:%S')


def find_rewards(rows, form):
    start, end = parse_date(form['from_date']), parse_date(form['to_date'])
    found = [row for row in rows if row['painter_id'] == form['painter_id'] and row['status'] == form['status']
             and start <= parse_date(row['scan_date']) <= end]
    if not found:
        return {'data': {'status': '0', 'msg': 'No reward found'}}
    return {'data': {'status': '1', 'total_reward': str(sum(Decimal(row['reward_amount']) for row in found)),
                     'pending_reward': [{field: row[field] for field in ITEM_FIELDS} for row in found]}}


class Handler(BaseHTTPRequestHandler):

    def do_POST(self):
        if self.path != '/api/reward_pending.php':
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode()
        form = {key: values[0] for key, values in parse_qs(body).items()}
        with open(self.server.data_file, newline='') as data:
            reply = json.dumps(find_rewards(list(csv.DictReader(data)), form)).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)


if __name__ == '__main__':
    server = HTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    server.data_file = sys.argv[2]
    server.serve_forever()
